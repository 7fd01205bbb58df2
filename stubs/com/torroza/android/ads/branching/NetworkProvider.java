// Stand-in for the Torroza SDK's base of its ad-network providers: whether the network's SDK was
// found, the network's request object, and reporting a task's outcome.
package com.torroza.android.ads.branching;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;

public abstract class NetworkProvider {

	public boolean initialized;
	public Class<?> adRequestClass;
	public Object adRequest;

	/** Builds the network's request object (its public no-argument constructor). */
	public void createAdRequest() throws Exception {
		adRequest = adRequestClass.getConstructor().newInstance();
	}

	public void notifyLoaded(AdTask task) {
		TorrozaLog.debug(getClass().getSimpleName(), "ad loaded");
		if (task != null) {
			task.reportLoaded();
		}
	}

	public void notifyFailed(AdTask task) {
		TorrozaLog.debug(getClass().getSimpleName(), "ad failed");
		if (task != null) {
			task.reportFailed();
		}
	}
}
