/*
 * Each request sets up the static TorrozaAdManager the same way as the banner event, using its own
 * impression group resource. It then turns off automatic display and creates an interstitial that
 * reports to this object. Mediation learns of received, failed, displayed and dismissed states
 * through the stored listener, and the ad is displayed only when showInterstitial is called.
 * destroy unregisters the location source and drops the interstitial, after which showInterstitial
 * does nothing.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaInterstitial;
import com.torroza.android.TorrozaInterstitialListener;
import com.fendavio.pictureappslibrary.StringRes;

/**
 * Mediation custom event for Torroza interstitials. It supplies the request location and relays the
 * SDK's callbacks.
 */
public class TorrozaCustomInterstitialAd implements CustomEventInterstitial, DeviceLocation, TorrozaInterstitialListener {
    private static final String LOGTAG = "TorrozaCustomInterstitialAd";

    private CustomEventInterstitialListener mCeiListener;
    private Location mLocation;

    private TorrozaInterstitial mInterstitial;


    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String torrozaId, MediationAdRequest request, Object extras) {
        Log.i(LOGTAG, "requestInterstitialAd() called. " + torrozaId);
        mCeiListener = listener;
        // May be null; getLocation returns it unchanged when the SDK asks.
        mLocation = request.getLocation();

        TorrozaAdManager.setLocationAwareness(this);
        TorrozaAdManager.addImpressionGroup(torrozaId, activity.getString(StringRes.torroza_interstitial_impression_group));
        TorrozaAdManager.setFeatures(new String[] { "no-calendar", "no-phone", "no-sms" });

        // A static switch: with auto display off, a received ad waits until showInterstitial calls
        // display.
        TorrozaInterstitial.setAutoDisplay(false);
        // No separate load call follows; the listener is passed here so the SDK's callbacks reach
        // this object.
        mInterstitial = new TorrozaInterstitial(torrozaId, activity, this);
    }

    @Override
    public void destroy() {
        TorrozaAdManager.setLocationAwareness(null);
        mInterstitial = null;
    }

    @Override
    public void showInterstitial() {
        Log.i(LOGTAG, "showInterstitial()");

        // Null before any request and after destroy.
        if(mInterstitial != null) {
            mInterstitial.display();
        }
    }

    // -------------------------------------
    // TorrozaInterstitialListener
    // -------------------------------------

    @Override
    public void onInterstitialReceived(TorrozaInterstitial interstitial) {
        Log.i(LOGTAG, "onInterstitialReceived(): " + interstitial.getPosition());
        mCeiListener.onReceivedAd();
    }

    @Override
    public void onInterstitialDismiss(TorrozaInterstitial interstitial) {
        Log.i(LOGTAG, "onInterstitialDismiss()");
        mCeiListener.onDismissScreen();
    }

    @Override
    public void onInterstitialDisplay(TorrozaInterstitial interstitial) {
        Log.i(LOGTAG, "onInterstitialDisplay()");
        // Reports the display to mediation; with auto display off, this follows a showInterstitial
        // call.
        mCeiListener.onPresentScreen();
    }

    @Override
    public void onInterstitialFailedToReceive(TorrozaInterstitial interstitial) {
        Log.i(LOGTAG, "onInterstitialFailedToReceive(): " + interstitial.getPosition());
        mCeiListener.onFailedToReceiveAd();
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

}
