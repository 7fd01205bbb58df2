// Stand-in for the Google AdMob SDK's CustomEventInterstitialListener: how a custom interstitial
// tells mediation its outcome.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

	void onReceivedAd();

	void onFailedToReceiveAd();

	void onPresentScreen();

	/**
	 * AdMob's interstitial listener also has onLeaveApplication, which this stub lacks.
	 */
	void onDismissScreen();
}
