/*
 * Receives each InMobi listener callback through the proxy and dispatches on the method name. Load
 * success and failure are reported to the provider for its current task. Showing and dismissing
 * the ad screen clear and set the shared dismissed flag in InterstitialState. Leaving the
 * application is only logged. Every path returns null.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.core.InterstitialState;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class InMobiListenerHandler implements InvocationHandler {
	final InMobiIntProvider provider;

	InMobiListenerHandler(InMobiIntProvider p) {
		provider = p;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Callbacks are ignored when the SDK lookups failed.
		if (!provider.initialized)
			return null;

		try {

			// Holds the same monitor as the synchronized getAd, so provider.task cannot change
			// while a result is being reported.
			synchronized (provider) {
				if (method.getName().equals("onAdRequestFailed")) {
					TorrozaLog.debug("InMobiIntProvider", "proxy --> onAdRequestFailed");
					provider.notifyFailed(provider.task);

				} else if (method.getName().equals("onAdRequestLoaded")) {
					TorrozaLog.debug("InMobiIntProvider", "proxy --> onAdRequestLoaded");
					provider.notifyLoaded(provider.task);

				} else if (method.getName().equals("onDismissAdScreen")) {
					TorrozaLog.debug("InMobiIntProvider", "proxy --> onDismissAdScreen");
					InterstitialState.setDismissed(true);

				} else if (method.getName().equals("onLeaveApplication")) {
					TorrozaLog.debug("InMobiIntProvider", "proxy --> onLeaveApplication");

				} else if (method.getName().equals("onShowAdScreen")) {
					TorrozaLog.debug("InMobiIntProvider", "proxy --> onShowAdScreen");
					InterstitialState.setDismissed(false);
				}
			}
		} catch (Exception e) {
			TorrozaLog.warn("InterstitialListener invoke Exception: " + e);
		}

		return null;
	}
}
