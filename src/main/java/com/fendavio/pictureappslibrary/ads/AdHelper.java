/*
 * Keeps one interstitial in a static field, so a load started by setupInterstitial can be shown by
 * any later showInterstitial call.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;

import com.app.billing.PurchaseStore;
import com.fendavio.pictureappslibrary.StringRes;
import com.fendavio.pictureappslibrary.utils.MarketUtils;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * The AdMob interstitial: loaded ahead by setupInterstitial, shown by showInterstitial to users who
 * have not bought the upgrade.
 */
public final class AdHelper {

    /**
     * Null until setupInterstitial first runs; showInterstitial treats null as nothing to show.
     */
    static InterstitialAd interstitial;

    private AdHelper() {
    }

    /** Starts loading the interstitial through AdMob mediation; a later call replaces it. */
    public static void setupInterstitial(Activity activity) {
        interstitial = new InterstitialAd(activity, activity.getString(StringRes.admob_interstitial_mediation_id));
        interstitial.loadAd(new AdRequest());
    }

    /** Shows the interstitial if one has loaded, unless the upgrade is purchased. */
    public static void showInterstitial(Activity activity, PurchaseStore store) {
        // The purchase is checked at show time, so an upgrade bought after the ad loaded still
        // suppresses it.
        if (interstitial == null || MarketUtils.isUpgradePurchased(activity, store)) {
            return;
        }
        // If the ad has not loaded or its load failed, nothing is shown and no new load is
        // started.
        if (interstitial.isReady()) {
            interstitial.show();
        }
    }
}
