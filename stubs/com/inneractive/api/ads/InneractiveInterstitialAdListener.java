// Stand-in for the Inneractive SDK's InneractiveInterstitialAdListener: what happens to an
// Inneractive interstitial.
package com.inneractive.api.ads;

public interface InneractiveInterstitialAdListener {

	void onIaInterstitialAdClicked();

	void onIaDismissScreen();

	void onIaDefaultInterstitialAdLoaded();

	void onIaFailedToLoadInterstitialAd();

	void onIaInterstitialAdLoaded();
}
