package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;

/**
 * Interstitial ad support for one ad source.
 * <p/>
 * For registration purposes, see {@link InterstitialProviderRegistry}.
 */
public interface InterstitialAdProvider {

    /** Requests an ad. The outcome is reported as loaded or failed for the given ad.
     * @param activity The activity from which the ad is being requested.
     * @param ad The ad object describing how to retrieve the ad.
     */
    void getAd(Context activity, AdTask ad);

    /**
     * Displays the ad. Typically, {@link #getAd(Context, AdTask)}
     * would have been called beforehand so that the ad is available.
     * @param ad The ad object describing how to retrieve the ad.
     */
    void display(AdTask ad);

    /** Cancels the request. */
    void cancel();

}
