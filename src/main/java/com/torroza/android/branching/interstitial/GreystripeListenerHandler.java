/*
 * Receives each Greystripe listener callback through the proxy and dispatches on the method name.
 * Fetch success and failure are reported to the provider for its current task. Clickthrough and
 * dismissal set the shared dismissed flag in InterstitialState. Collapse and expansion are only
 * logged, and other method names fall through untouched. Every path returns null.
 */
package com.torroza.android.branching.interstitial;

import com.torroza.android.core.InterstitialState;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class GreystripeListenerHandler implements InvocationHandler {
	final GreystripeIntProvider provider;

	GreystripeListenerHandler(GreystripeIntProvider p) {
		provider = p;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Callbacks are dropped when the SDK lookups failed.
		if (!provider.initialized)
			return null;
		try {

			// Callbacks hold the provider's monitor while reading provider.task and notifying, so
			// two callbacks cannot report at the same time.
			synchronized (provider) {

				if (method.getName().equals("onAdClickthrough")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onAdClickthrough");
					// A clickthrough counts as a dismissal, like onAdDismissal below.
					InterstitialState.setDismissed(true);

				} else if (method.getName().equals("onAdCollapse")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onAdCollapse");

				} else if (method.getName().equals("onAdDismissal")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onAdDismissal");
					InterstitialState.setDismissed(true);

				} else if (method.getName().equals("onAdExpansion")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onAdExpansion");

				} else if (method.getName().equals("onFailedToFetchAd")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onFailedToFetchAd");
					provider.notifyFailed(provider.task);

				} else if (method.getName().equals("onFetchedAd")) {
					TorrozaLog.debug("GreystripeIntProvider", "proxy --> onFetchedAd");
					provider.notifyLoaded(provider.task);
				}
			}
		} catch (Exception e) {
			// Nothing can be retried from a listener callback, so the failure is only logged.
			TorrozaLog.warn("GreystripeIntProvider", "AdListenerHandler failed with: " + e);
		}

		return null;
	}
}
