// Stand-in for the Torroza SDK's TorrozaInterstitialListener: what happens to a Torroza interstitial.
package com.torroza.android;

public interface TorrozaInterstitialListener {

	void onInterstitialReceived(TorrozaInterstitial interstitial);

	void onInterstitialDismiss(TorrozaInterstitial interstitial);

	void onInterstitialDisplay(TorrozaInterstitial interstitial);

	void onInterstitialFailedToReceive(TorrozaInterstitial interstitial);
}
