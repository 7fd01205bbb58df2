/*
 * Shows the InMobi interstitial on the UI thread only when the SDK's state reads READY. It then
 * records the display with AdTracker and marks the task displayed. Other states and reflective
 * exceptions are only logged.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;
import com.torroza.android.tracking.AdTracker;

final class InMobiDisplayRunnable implements Runnable {
	final InMobiIntProvider provider;
	final AdTask task;

	InMobiDisplayRunnable(InMobiIntProvider p, AdTask ad) {
		provider = p;
		task = ad;
	}

	@Override
	public void run() {
		try {

			Object state = provider.getStateMethod.invoke(provider.adInstance);
			// The state type is only known at run time, so it is compared through its string form.
			// A null state would throw and be caught below.
			if (state.toString().equals("READY")) {
				provider.showMethod.invoke(provider.adInstance);
				AdTracker.trackDisplay(task.adManager, task);
				task.displayed = true;
				TorrozaLog.debug("InMobiIntProvider", "displaying...");
			} else {
				TorrozaLog.debug("InMobiIntProvider", "not ready to display");
			}

		} catch (Exception e) {
			TorrozaLog.info("InMobiIntProvider", "display failed", e);
		}
	}
}
