/*
 * Shows a loaded AdMob interstitial on the UI thread, and only after the SDK's isReady returns
 * true. It then records the display with AdTracker and marks the task displayed. When the ad is
 * not ready, only a log line is written. Reflective exceptions are logged rather than thrown.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;
import com.torroza.android.tracking.AdTracker;

final class AdMobDisplayRunnable implements Runnable {
	final AdMobInterstitialProvider provider;
	final AdTask task;

	AdMobDisplayRunnable(AdMobInterstitialProvider p, AdTask ad) {
		provider = p;
		task = ad;
	}
	
	@Override
	public void run() {
        try {

            // The reflective result is cast to Boolean and unboxed. A null result would throw and
            // land in the catch below.
            if ((Boolean) provider.isReadyMethod.invoke(provider.adInstance)) {
                provider.showMethod.invoke(provider.adInstance);
                AdTracker.trackDisplay(task.adManager, task);
                task.displayed = true;
                TorrozaLog.debug("GAdMobIntProvider","displaying...");
            } else {
            	TorrozaLog.debug("GAdMobIntProvider","not ready to display");
            }


        } catch (Exception e) {
        	TorrozaLog.error("GAdMobIntProvider", "display failed", e);
        }
	}
}
