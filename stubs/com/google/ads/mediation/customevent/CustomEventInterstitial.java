// Stand-in for the Google AdMob SDK's CustomEventInterstitial: an interstitial network that AdMob
// mediation calls.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {

	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest request, Object extras);

	void showInterstitial();

	/**
	 * AdMob declares destroy in the CustomEvent interface that its custom events extend; this stub
	 * declares it here.
	 */
	void destroy();
}
