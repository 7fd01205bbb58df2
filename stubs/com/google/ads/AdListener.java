// Stand-in for the Google AdMob SDK's AdListener: told how an interstitial's load and show went.
package com.google.ads;

public interface AdListener {

	/**
	 * AdMob's listener takes any Ad and also has onDismissScreen and onLeaveApplication; this stub
	 * has only these three.
	 */
	void onReceiveAd(InterstitialAd ad);

	void onFailedToReceiveAd(InterstitialAd ad, AdRequest.ErrorCode error);

	void onPresentScreen(InterstitialAd ad);
}
