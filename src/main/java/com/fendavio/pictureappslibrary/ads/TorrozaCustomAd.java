/*
 * Each request registers this object with the static TorrozaAdManager as its location source and
 * adds an impression group and feature strings. It then builds a Torroza banner view that listens
 * to this object and starts it with rollover. Receive and failure callbacks go to the mediation
 * listener stored at request time; the other view callbacks are ignored. destroy unregisters the
 * location source.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.fendavio.pictureappslibrary.StringRes;

/**
 * Mediation custom event for Torroza banners. It also supplies the request's location to the Torroza
 * SDK.
 */
public class TorrozaCustomAd implements CustomEventBanner, DeviceLocation, TorrozaAdViewListener {
    private static final String LOGTAG = "TorrozaCustomAd";

    private CustomEventBannerListener mCebListener;
    private Location mLocation;


    @Override
    public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
            String label, String torrozaId, AdSize adSize, MediationAdRequest request, Object extras) {
        Log.i(LOGTAG, "requestBannerAd() called. " + torrozaId);
        mCebListener = listener;
        // Null when the request has no location; getLocation then hands null to the SDK.
        mLocation = request.getLocation();

        // Additional setup
        TorrozaAdManager.setLocationAwareness(this);
        // The group name comes from a string resource, so the banner and interstitial events use
        // separate resources.
        TorrozaAdManager.addImpressionGroup(torrozaId, activity.getString(StringRes.torroza_banner_impression_group));
        // Sets the same three feature strings as the Torroza interstitial event.
        TorrozaAdManager.setFeatures(new String[] { "no-calendar", "no-phone", "no-sms" });

        TorrozaAdView torroza = new TorrozaAdView(torrozaId, activity);
        torroza.setListener(this);
        torroza.setRefreshInterval(0);
        torroza.rollover();
    }

    @Override
    public void destroy() {
        // Unregisters this object as the manager's location source; the banner view is not
        // referenced here after the request.
        TorrozaAdManager.setLocationAwareness(null);
    }

    @Override
    public void onHide(TorrozaAdView view) {
        // Nothing to do...
    }

    @Override
    public void onReceiveAd(TorrozaAdView view) {
        Log.i(LOGTAG, "onReceiveAd: " + view.getPosition());
        // The view that loaded is itself the ad handed to mediation.
        mCebListener.onReceivedAd(view);
    }

    @Override
    public void onFailedToReceiveAd(TorrozaAdView view) {
        Log.i(LOGTAG, "onFailedToReceiveAd: " + view.getPosition());
        mCebListener.onFailedToReceiveAd();
    }

    @Override
    public void onPresentScreen(TorrozaAdView view) {
        // Nothing to do...
    }

    @Override
    public void onDismissScreen(TorrozaAdView view) {
        // Nothing to do...
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public void onResize(TorrozaAdView view, int width, int height) {
        // Nothing to do...
    }

}
