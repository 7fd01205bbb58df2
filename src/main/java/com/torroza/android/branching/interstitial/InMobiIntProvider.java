/*
 * Drives InMobi interstitials through reflection. The constructor loads the SDK classes, resolves
 * the listener class, the ad class and its methods, and sets initialized only when all succeed.
 * getAd, which is synchronized, stores the activity and task and posts InMobiGetAdRunnable to the
 * UI thread. display posts InMobiDisplayRunnable the same way. cancel invokes stopLoading directly
 * on the caller's thread. The runnables and InMobiListenerHandler read the package-private fields
 * here, and the handler reports outcomes for the task stored by the latest getAd.
 */
package com.torroza.android.branching.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.branching.InMobiNetworkProvider;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * {@link InterstitialAdProvider} implementation for InMobi, bound to the SDK
 * through reflection. The provider is only usable if the class
 * "com.inmobi.androidsdk.IMAdInterstitial" can be loaded.
 */
public final class InMobiIntProvider extends InMobiNetworkProvider implements InterstitialAdProvider {

	Class<?> listenerClass;
	private Class<?> adClass;

	Constructor<?> adConstructor;

	Object adInstance;
	Object listenerInstance;

	Method loadNewAdMethod;
	Method setListenerMethod;
	Method getStateMethod;
	private Method stopLoadingMethod;
	Method showMethod;

	private Context activityContext;

	/**
	 * The task that InMobiListenerHandler reports loaded or failed. Each getAd replaces it.
	 */
	AdTask task;

	/** Looks up the needed InMobi SDK classes and methods, if available. */
	public InMobiIntProvider() {
		TorrozaLog.debug("InMobiIntProvider", "entering constructor");
		try {
			// loadNewAd is looked up with adRequestClass, which this constructor does not assign
			// itself, so the SDK classes are loaded first.
			loadSdkClasses();

			listenerClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitialListener");
			adClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitial");

			// The SDK constructor takes an Activity, so contexts given to getAd must be
			// activities.
			adConstructor = adClass.getConstructor(new Class[] { Activity.class, String.class });
			getStateMethod = adClass.getDeclaredMethod("getState");
			loadNewAdMethod = adClass.getDeclaredMethod("loadNewAd", new Class[] { adRequestClass });
			setListenerMethod = adClass.getDeclaredMethod("setIMAdInterstitialListener", new Class[] { listenerClass });
			showMethod = adClass.getDeclaredMethod("show");
			stopLoadingMethod = adClass.getDeclaredMethod("stopLoading");

			initialized = true;
			TorrozaLog.debug("InMobiIntProvider", "initialization succeeded, exiting constructor");

		} catch (Exception e) {
			TorrozaLog.error("InMobiIntProvider", "Failed to initialize InMobi SDK.");
			TorrozaLog.error("InMobiIntProvider", "Make sure that the InMobi SDK JAR is in your classpath.");
			TorrozaLog.info("InMobiIntProvider", "Failed here:", e);
		}
	}

	@Override
	public synchronized void getAd(final Context context, final AdTask ad) {
		TorrozaLog.debug("InMobiIntProvider", "entering getAd");

		// Null input or failed initialization fails immediately. A null ad is passed to
		// notifyFailed as null.
		if (!initialized || context == null || ad == null) {
			notifyFailed(ad);
			return;
		}

		activityContext = context;
		task = ad;

		Activity activity = (Activity) context;
		activity.runOnUiThread(new InMobiGetAdRunnable(this, ad, context));
	}

	@Override
	public void display(final AdTask ad) {
		TorrozaLog.debug("InMobiIntProvider", "entering display");
		// display is a no-op until getAd has stored an activity.
		if (!initialized || activityContext == null) {
			TorrozaLog.error("InMobiIntProvider", "display failed");
			return;
		}

		Activity activity = (Activity) activityContext;
		activity.runOnUiThread(new InMobiDisplayRunnable(this, ad));
	}

	@Override
	public void cancel() {
		TorrozaLog.debug("InMobiIntProvider", "entering cancel");
		if (!initialized)
			return;

		try {
			// Runs on the caller's thread. If InMobiGetAdRunnable has not yet created adInstance,
			// the reflective call on null throws and is only logged.
			stopLoadingMethod.invoke(adInstance);
		} catch (Exception e) {
			TorrozaLog.info("InMobiIntProvider", "cancel failed", e);
		}
	}
}
