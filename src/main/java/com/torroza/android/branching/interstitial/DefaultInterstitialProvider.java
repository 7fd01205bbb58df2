/*
 * getAd prepares the ad through the task's own branchingProvider and reports loaded or failed on
 * the task, and display hands the task back to the same provider. The last task given to getAd is
 * remembered, so cancel can drop its entry from the shared tasksByPosition map.
 */
package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.AdContentProvider;
import com.torroza.android.core.TorrozaLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provider for Torroza's own interstitials: the task's branching provider prepares the ad for the
 * task's position and shows it.
 */
public final class DefaultInterstitialProvider implements InterstitialAdProvider {

	/** Tasks being displayed, by position; TorrozaActivity finds its task here by the position extra. */
	public static final Map<String, AdTask> tasksByPosition = Collections.synchronizedMap(new HashMap<String, AdTask>());

	/**
	 * The last task passed to getAd; null after cancel.
	 */
	private AdTask task;

	@Override
	public void getAd(Context context, AdTask ad) {
		TorrozaLog.debug("DefaultInterstitialProvider", "entering getAd");
		ad.context = context;
		task = ad;
		// The task's position is used as the zone id. Only the PREPARED result counts as loaded;
		// every other result is reported as failed.
		if (ad.branchingProvider.prepareAd(ad, ad.position) == AdContentProvider.PREPARED) {
			ad.reportLoaded();
		} else {
			ad.reportFailed();
		}
	}

	@Override
	public void display(AdTask ad) {
		// A failed display is only logged; the task is not reported as failed.
		if (!ad.branchingProvider.display(ad)) {
			TorrozaLog.warn("DefaultInterstitialProvider", "display failed");
		}
	}

	/** Drops the pending task and its registration. */
	@Override
	public void cancel() {
		if (task != null) {
			tasksByPosition.remove(task.position);
			task = null;
		}
	}
}
