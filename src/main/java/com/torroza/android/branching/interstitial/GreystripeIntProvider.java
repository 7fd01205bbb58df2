/*
 * Drives Greystripe full screen ads through reflection. The constructor resolves the listener
 * class, the ad class and their methods, and sets initialized only if all are found. getAd saves
 * the activity and task, then posts GreystripeGetAdRunnable to create and fetch the ad. display
 * posts GreystripeDisplayRunnable, and cancel detaches the proxy listener from the ad. The
 * runnables and GreystripeListenerHandler share the package-private fields here, and the handler
 * reports results for the task saved by the most recent getAd.
 */
package com.torroza.android.branching.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.branching.GreystripeNetworkProvider;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Greystripe interstitial provider, bound to the SDK through reflection.
 */

public final class GreystripeIntProvider extends GreystripeNetworkProvider implements InterstitialAdProvider {

	Class<?> listenerClass;
	private Class<?> adClass;

	Constructor<?> adConstructor;

	Object listenerInstance;
	Object adInstance;

	Method fetchMethod;
	Method isAdReadyMethod;
	Method displayMethod;

	Method addListenerMethod;
	private Method removeListenerMethod;

	private Context activityContext;

	/**
	 * The task that GreystripeListenerHandler reports as fetched or failed. Each getAd call
	 * replaces it.
	 */
	AdTask task;

	public GreystripeIntProvider() {
		TorrozaLog.info("GreystripeIntProvider", "entering constructor");
		try {
			listenerClass = Class.forName("com.greystripe.sdk.GSAdListener");

			adClass = Class.forName("com.greystripe.sdk.GSFullscreenAd");

			adConstructor = adClass.getConstructor(new Class[] { Context.class, String.class });

			addListenerMethod = adClass.getDeclaredMethod("addListener", new Class[] { listenerClass });
			displayMethod = adClass.getDeclaredMethod("display");
			fetchMethod = adClass.getDeclaredMethod("fetch");
			isAdReadyMethod = adClass.getDeclaredMethod("isAdReady");
			// Resolved only for cancel, which passes it the stored proxy listener.
			removeListenerMethod = adClass.getDeclaredMethod("removeListener", new Class[] { listenerClass });

			initialized = true;
			TorrozaLog.info("GreystripeIntProvider", "initialization succeeded, exiting constructor");

		} catch (Exception e) {
			TorrozaLog.error("GreystripeIntProvider", "Failed to initialize Greystripe SDK.");
			TorrozaLog.error("GreystripeIntProvider", "Make sure that the Greystripe SDK JAR is in your classpath.");
			TorrozaLog.info("GreystripeIntProvider", "Failed here:", e);
		}
	}

	@Override
	public void getAd(final Context context, final AdTask ad) {
		TorrozaLog.debug("GreystripeIntProvider", "entering getAd");

		// Null input or a failed initialization is reported as failure right away, without
		// touching the UI thread.
		if (!initialized || context == null || ad == null) {
			notifyFailed(ad);
			return;
		}
		activityContext = context;
		task = ad;

		// The cast requires an Activity, since the ad must be created on its UI thread.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new GreystripeGetAdRunnable(this, context, ad));
	}

	@Override
	public void display(final AdTask ad) {
		// display needs the activity stored by an earlier getAd. Without one it only logs.
		if (!initialized || activityContext == null) {
			TorrozaLog.error("GreystripeIntProvider", "display failed");
			return;
		}

		Activity activity = (Activity) activityContext;
		activity.runOnUiThread(new GreystripeDisplayRunnable(this, ad));
	}

	@Override
	public void cancel() {
		TorrozaLog.debug("GreystripeIntProvider", "entering cancel");
		if (initialized) {
			try {
				// Both objects are set by GreystripeGetAdRunnable, so cancelling before that
				// runnable has run does nothing. No stop call is made, so only listener callbacks
				// are cut off.
				if ((adInstance != null) && (listenerInstance != null)) {
					removeListenerMethod.invoke(adInstance, new Object[] { listenerInstance });
				}
			} catch (Exception e) {
				TorrozaLog.warn("GreystripeIntProvider", "cancel failed " + e.getLocalizedMessage());
			}
		}
	}
}
