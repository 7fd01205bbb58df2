/*
 * Bridges a Greystripe mobile banner into a Google Mobile Ads mediation custom banner event.
 * requestBannerAd stores the mediation listener, passes the request's location to the Greystripe
 * SDK, then creates and refreshes a banner view with this object as its listener. The SDK's fetch,
 * failure and click callbacks are relayed to the stored listener, so requestBannerAd must run
 * before any of them.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.greystripe.sdk.GSSdkInfo;

public class GreystripeCustomAd implements CustomEventBanner, GSAdListener {
    private static final String LOGTAG = "GreystripeCustomAd";

    private CustomEventBannerListener mCebListener;


    @Override
    public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
            String label, String siteId, AdSize adSize,
            MediationAdRequest request, Object extras) {
        Log.i(LOGTAG, "requestBannerAd() called. " + siteId);
        // Kept for the callbacks below; each later request replaces it.
        mCebListener = listener;

        // The location is only passed on when the request carries one.
        if(request.getLocation() != null) {
            GSSdkInfo.updateLocation(request.getLocation());
        }

        GSMobileBannerAdView ad = new GSMobileBannerAdView(activity, siteId);

        ad.addListener(this);
        ad.refresh();
    }

    @Override
    public void destroy() {
        // Nothing to clean up
    }

    @Override
    public void onAdClickthrough(GSAd ad) {
        Log.i(LOGTAG, "ad clicked");
        mCebListener.onClick();
    }

    @Override
    public void onAdCollapse(GSAd ad) {
        // Nothing to do
    }

    @Override
    public void onAdDismissal(GSAd ad) {
        // Nothing to do
    }

    @Override
    public void onAdExpansion(GSAd ad) {
        // Nothing to do
    }

    @Override
    public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
        Log.i(LOGTAG, "onFailedtoFetchAd: failed to receive ad");
        mCebListener.onFailedToReceiveAd();
    }

    @Override
    public void onFetchedAd(GSAd ad) {
        Log.i(LOGTAG, "onFetchedAd: banner ad successfully fetched");
        // The GSAd is cast to View, so this relies on the callback's ad being the banner view
        // created in requestBannerAd.
        mCebListener.onReceivedAd((View) ad);
    }

}
