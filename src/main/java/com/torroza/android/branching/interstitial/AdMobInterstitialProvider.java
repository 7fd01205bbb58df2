/*
 * Drives AdMob interstitials through reflection. The constructor resolves the ad class, its
 * constructor and its methods, and sets initialized only if every lookup succeeds. getAd, display
 * and cancel each check that flag, then post AdMobGetAdRunnable, AdMobDisplayRunnable or
 * AdMobCancelRunnable to the UI thread of the activity given to getAd. Those runnables read the
 * package-private method handles and ad instance held here, so display and cancel do nothing until
 * getAd has stored an activity context.
 */
package com.torroza.android.branching.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.branching.AdMobNetworkProvider;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Google AdMob interstitial provider, bound to the SDK through reflection.
 */
public final class AdMobInterstitialProvider extends AdMobNetworkProvider implements InterstitialAdProvider {

    private Class<?> adClass;
    Constructor<?> adConstructor;
    /**
     * The current SDK ad object. AdMobGetAdRunnable replaces it on each load, and the display and
     * cancel runnables act on whichever one is current.
     */
    Object adInstance;

    Method setAdListenerMethod;
    Method loadAdMethod;
    Method showMethod;
    Method isReadyMethod;
    Method stopLoadingMethod;

    private Context activityContext;

    public AdMobInterstitialProvider() {
    	TorrozaLog.debug("GAdMobIntProvider","entering constructor");
        try {
            // The lookups below pass adRequestClass and adListenerClass, which this constructor
            // does not assign itself, so the SDK classes are loaded before them.
            loadSdkClasses();
            adClass = Class.forName("com.google.ads.InterstitialAd");
            adConstructor = adClass.getConstructor(new Class[] {Activity.class, String.class});

            isReadyMethod = adClass.getDeclaredMethod("isReady");

            loadAdMethod = adClass.getDeclaredMethod("loadAd", new Class[] {adRequestClass});
            setAdListenerMethod = adClass.getDeclaredMethod("setAdListener", new Class[] {adListenerClass});
            showMethod = adClass.getDeclaredMethod("show");
            stopLoadingMethod = adClass.getDeclaredMethod("stopLoading");


            // Reached only if every class and method lookup succeeded. Any missing one throws
            // first and leaves initialized false, and getAd then reports failure at once.
            initialized = true;
            TorrozaLog.debug("GAdMobIntProvider","initialization succeeded, exiting constructor");
        } catch (Exception e) {
        	TorrozaLog.error("GAdMobIntProvider","Failed to initialize Google AdMob SDK.");
            TorrozaLog.error("GAdMobIntProvider","Make sure that the Google AdMob SDK JAR is in your classpath.");
            TorrozaLog.info("GAdMobIntProvider", "Failed here:", e);
        }
    }

    @Override
    public synchronized void getAd(final Context context, final AdTask ad) {
    	TorrozaLog.debug("GAdMobIntProvider","entering getAd");
        // Null input also fails immediately. When ad is null, notifyFailed receives null.
        if (!initialized || context == null || ad == null) {
        	notifyFailed(ad);
            return;
        }

        activityContext = context;
        currentTask = ad;

        // The context must be an Activity, because runOnUiThread is needed and the SDK constructor
        // was resolved with an Activity parameter. Any other context throws ClassCastException
        // here.
        Activity activity = (Activity)context;
        activity.runOnUiThread(new AdMobGetAdRunnable(this, ad, context));


	}

    @Override
    public void display(final AdTask ad) {
    	TorrozaLog.debug("GAdMobIntProvider","entering display");
    	// activityContext is only set by getAd, so display is a no-op before the first successful
    	// getAd.
    	if (!initialized || activityContext == null) {
    		TorrozaLog.warn("GAdMobIntProvider","display failed");
            return;
        }

        Activity activity = (Activity)activityContext;
        activity.runOnUiThread(new AdMobDisplayRunnable(this, ad));
    }

	@Override
	public void cancel() {
		TorrozaLog.debug("GAdMobIntProvider", "entering cancel");

        // Same precondition as display: cancel needs the activity from an earlier getAd to reach
        // the UI thread.
        if (!initialized || activityContext == null) {
    		TorrozaLog.warn("GAdMobIntProvider","stoppping load failed");
            return;
        }

        Activity activity = (Activity)activityContext;
		activity.runOnUiThread(new AdMobCancelRunnable(this));
	}
}
