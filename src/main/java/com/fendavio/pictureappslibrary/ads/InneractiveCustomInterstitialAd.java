/*
 * Mediation custom interstitial event backed by Inneractive's static interstitial API.
 * requestInterstitialAd records the mediation listener and the activity, then starts a load with
 * this object as the SDK listener. The load callbacks report a received or failed ad, and a
 * default ad is reported as a failure. showInterstitial later displays the ad with the stored
 * activity, and destroy tells the SDK to clean up and clears both references.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveInterstitialAdListener;

public class InneractiveCustomInterstitialAd implements CustomEventInterstitial, InneractiveInterstitialAdListener {
    private static final String LOGTAG = InneractiveCustomInterstitialAd.class.getSimpleName();

    private CustomEventInterstitialListener mCeiListener;
    private Context mContext;


    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String iaConfigId, MediationAdRequest request, Object extras) {
        Log.i(LOGTAG, "requestInterstitialAd() called. " + iaConfigId);
        mCeiListener = listener;
        // Kept because showInterstitial receives no context of its own and needs one to display
        // the ad.
        mContext = activity;

        InneractiveAd.loadInterstitialAd(activity, iaConfigId, this);
    }

    @Override
    public void destroy() {
        InneractiveAd.cleanInterstitialAd();

        mContext = null;
        mCeiListener = null;
    }

    @Override
    public void showInterstitial() {
        // Does nothing when the SDK has no interstitial ready, so calling this before a load
        // finishes shows nothing.
        if(InneractiveAd.isInterstitialReady()) {
            InneractiveAd.showInterstitialAd(mContext);
        }
    }


    // -------------------------------------
    // InneractiveInterstitialAdListener
    // -------------------------------------


    @Override
    public void onIaInterstitialAdClicked() {
        // Nothing to do
    }

    @Override
    public void onIaDismissScreen() {
        mCeiListener.onDismissScreen();
    }

    @Override
    public void onIaDefaultInterstitialAdLoaded() {
        Log.i(LOGTAG, "onIaDefaultInterstitialAdLoaded: don't have in-house ads. Backfilling instead");
        // A default ad is reported to mediation as a failure, the same as a load error.
        mCeiListener.onFailedToReceiveAd();
    }

    @Override
    public void onIaFailedToLoadInterstitialAd() {
        Log.i(LOGTAG, "onIaFailedToLoadInterstitialAd()");
        mCeiListener.onFailedToReceiveAd();
    }

    @Override
    public void onIaInterstitialAdLoaded() {
        Log.i(LOGTAG, "onIaInterstitialAdLoaded()");
        mCeiListener.onReceivedAd();
    }

}
