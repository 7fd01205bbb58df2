// Stand-in for the Torroza SDK's RtbInterstitialProvider: interstitials bought by real-time bidding
// on Torroza's exchange, which can't be had, so every request fails with no bid.
package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;

public final class RtbInterstitialProvider implements InterstitialAdProvider {

	@Override
	public void getAd(Context context, AdTask ad) {
		TorrozaLog.info("RtbInterstitialProvider", "no bid: exchange not reachable");
		if (ad != null) {
			ad.reportFailed();
		}
	}

	@Override
	public void display(AdTask ad) {
		TorrozaLog.warn("RtbInterstitialProvider", "display: no bid won");
	}

	@Override
	public void cancel() {
		TorrozaLog.debug("RtbInterstitialProvider", "cancel: no request pending");
	}
}
