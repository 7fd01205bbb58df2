// Stand-in for the Torroza SDK's AdTask: one interstitial request at one position, what prepared it
// and how it is shown. Its outcome (loaded or failed) goes to its listener.
package com.torroza.android.ads;

import android.content.Context;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.branching.BranchingProvider;
import com.torroza.android.core.AdContentProvider;
import com.torroza.android.core.OrmmaAdLayout;

public class AdTask {

	/** Told of the task's outcome. */
	public interface Listener {
		void onAdLoaded(AdTask task);

		void onAdFailed(AdTask task);
	}

	/** The ad network's part of a mediated task. */
	public static class MediationAd {
		public final String publisherId;

		public MediationAd(String publisherId) {
			this.publisherId = publisherId;
		}
	}

	public final TorrozaAdManager adManager;
	public Context context;
	public final String position;
	public MediationAd mediationAd;
	public BranchingProvider branchingProvider;
	public AdContentProvider contentProvider;
	public OrmmaAdLayout ormmaLayout;
	public DisplayMode displayMode;
	public boolean displayed;
	public Listener listener;

	public AdTask(TorrozaAdManager adManager, Context context, String position) {
		this.adManager = adManager;
		this.context = context;
		this.position = position;
	}

	public void reportLoaded() {
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}

	public void reportFailed() {
		if (listener != null) {
			listener.onAdFailed(this);
		}
	}
}
