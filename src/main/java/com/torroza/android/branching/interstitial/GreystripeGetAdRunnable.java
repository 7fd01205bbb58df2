/*
 * Creates a Greystripe full screen ad on the UI thread, registers a proxy listener backed by
 * GreystripeListenerHandler and starts a fetch. The fetch outcome arrives later through that
 * listener, not from this method. Any exception reports the task as failed.
 */
package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Proxy;

final class GreystripeGetAdRunnable implements Runnable {
	final GreystripeIntProvider provider;
	final Context context;
	final AdTask task;

	GreystripeGetAdRunnable(GreystripeIntProvider p, Context c, AdTask ad) {
		provider = p;
		context = c;
		task = ad;
	}

	@Override
	public void run() {
		try {
			TorrozaLog.debug("GreystripeIntProvider", "starting getAd thread");

			provider.adInstance = provider.adConstructor.newInstance(new Object[] { context,
					"YOUR_GREYSTRIPE_APP_ID" });

			// The proxy is kept in listenerInstance so that cancel can later pass the same object
			// to removeListener.
			provider.listenerInstance = Proxy.newProxyInstance(provider.listenerClass.getClassLoader(),
					new Class[] { provider.listenerClass }, new GreystripeListenerHandler(provider));

			provider.addListenerMethod.invoke(provider.adInstance, new Object[] { provider.listenerInstance });
			// Fetch starts only after the listener is attached, so its result reaches the handler.
			provider.fetchMethod.invoke(provider.adInstance);
			TorrozaLog.debug("GreystripeIntProvider", "exiting getAd");

		} catch (Exception e) {
			TorrozaLog.info("GreystripeIntProvider", "getAd failed", e);
			provider.notifyFailed(task);
		}
	}
}
