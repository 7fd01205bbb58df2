// Stand-in for the Torroza SDK's AdTracker: reports ad displays to Torroza's tracking server, which
// can't be had, so the report is logged.
package com.torroza.android.tracking;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;

public final class AdTracker {

	private AdTracker() {
	}

	public static void trackDisplay(TorrozaAdManager adManager, AdTask task) {
		TorrozaLog.info("AdTracker", "display at " + task.position + " (no tracking server reachable)");
	}
}
