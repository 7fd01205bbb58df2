/*
 * Stops an AdMob load in progress by calling the cached stopLoading method on the provider's
 * current ad instance. AdMobInterstitialProvider.cancel posts this to the UI thread. Any
 * reflective exception, including one from a null ad instance, is only logged.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.core.TorrozaLog;

final class AdMobCancelRunnable implements Runnable {
	final AdMobInterstitialProvider provider;
	
	AdMobCancelRunnable(AdMobInterstitialProvider p) {
		provider = p;		
	}
		
	@Override
	public void run() {
        try {
            provider.stopLoadingMethod.invoke(provider.adInstance);
            TorrozaLog.debug("GAdMobIntProvider","stoppping load...");
        } catch (Exception e) {
        	TorrozaLog.error("GAdMobIntProvider", "stoppping load failed", e);
        }
	}
}
