/*
 * Shows a fetched Greystripe ad on the UI thread, and only once the SDK reports it ready. It then
 * clears the shared dismissed flag in InterstitialState, records the display with AdTracker and
 * marks the task displayed. A not-ready ad or any reflective exception is only logged.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.InterstitialState;
import com.torroza.android.core.TorrozaLog;
import com.torroza.android.tracking.AdTracker;

final class GreystripeDisplayRunnable implements Runnable {
	final GreystripeIntProvider provider;
	final AdTask task;

	GreystripeDisplayRunnable(GreystripeIntProvider p, AdTask ad) {
		provider = p;
		task = ad;
	}

	@Override
	public void run() {
		try {
			if ((Boolean) provider.isAdReadyMethod.invoke(provider.adInstance)) {
				provider.displayMethod.invoke(provider.adInstance);
				// Cleared on display. GreystripeListenerHandler sets it back to true on
				// clickthrough or dismissal.
				InterstitialState.setDismissed(false);
				AdTracker.trackDisplay(task.adManager, task);
				task.displayed = true;
				TorrozaLog.debug("GreystripeIntProvider", "showing...");
			} else {
				TorrozaLog.info("GreystripeIntProvider", "not ready to show");
			}
		} catch (Exception e) {
			TorrozaLog.info("GreystripeIntProvider", "display failed", e);
		}
	}
}
