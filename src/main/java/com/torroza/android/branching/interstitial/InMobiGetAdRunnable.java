/*
 * Creates an InMobi interstitial on the UI thread from the context and the task's publisher ID,
 * and attaches a proxy listener backed by InMobiListenerHandler. If the ad is already READY, the
 * task is reported loaded at once. Otherwise a request is built and a load starts, and the result
 * arrives through the listener. Any exception reports the task as failed.
 */
package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Proxy;

final class InMobiGetAdRunnable implements Runnable {
	final InMobiIntProvider provider;
	final AdTask task;
	final Context context;

	InMobiGetAdRunnable(InMobiIntProvider p, AdTask ad, Context c) {
		provider = p;
		task = ad;
		context = c;
	}

	@Override
	public void run() {
		try {
			TorrozaLog.debug("InMobiIntProvider", "starting getAd thread");
			String appId = task.mediationAd.publisherId;
			provider.adInstance = provider.adConstructor.newInstance(new Object[] { context, appId });
			provider.listenerInstance = Proxy.newProxyInstance(provider.listenerClass.getClassLoader(),
					new Class[] { provider.listenerClass }, new InMobiListenerHandler(provider));
			// The listener is attached before any load starts, so the loaded or failed callbacks
			// reach the handler.
			provider.setListenerMethod.invoke(provider.adInstance, new Object[] { provider.listenerInstance });

			// if an ad is already available, treat it as if one had just been loaded
			Object state = provider.getStateMethod.invoke(provider.adInstance);
			if (state.toString().equals("READY")) {
				TorrozaLog.debug("InMobiIntProvider", "ad is already available");
				// No request is sent in this branch, so this call is the only loaded report for
				// the task.
				provider.notifyLoaded(task);

			} else {
				// The request is built only when a load is actually needed, right before loadNewAd
				// uses provider.adRequest.
				provider.createAdRequest();
				provider.loadNewAdMethod.invoke(provider.adInstance, new Object[] { provider.adRequest });
				TorrozaLog.debug("InMobiIntProvider", "loading ad...");
			}
			TorrozaLog.debug("InMobiIntProvider", "exiting getAd");
		} catch (Exception e) {
			TorrozaLog.info("InMobiIntProvider", "getAd failed", e);
			provider.notifyFailed(task);
		}
	}
}
