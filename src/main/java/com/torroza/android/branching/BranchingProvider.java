package com.torroza.android.branching;

import com.torroza.android.ads.AdTask;

/**
 * Prepares and shows one kind of ad content for an interstitial task.
 */
public abstract class BranchingProvider {

	/** Prepares the task's content for the zone and returns the content provider's result. */
	public abstract int prepareAd(AdTask ad, String zoneId);

	/** Shows the prepared task; true when its content was displayed. */
	public abstract boolean display(AdTask ad);
}
