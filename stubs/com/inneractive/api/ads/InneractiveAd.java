// Stand-in for the Inneractive SDK's InneractiveAd (banner view and static interstitial calls).
// Inneractive's ad server can't be had: a banner's request and an interstitial's load end in
// onIaAdFailed / onIaFailedToLoadInterstitialAd, posted to the main thread as the network's answer
// would be, so no interstitial is ever ready. The banner's listener can be had from
// getInneractiveListener, for a test standing in for the network.
package com.inneractive.api.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class InneractiveAd extends View {
	private static final String TAG = "InneractiveAd";
	private static Handler interstitialHandler;
	private static InneractiveInterstitialAdListener interstitialListener;

	public enum IaAdType { Banner }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InneractiveAdListener listener;

	private final Runnable failure = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onIaAdFailed();
			}
		}
	};

	public InneractiveAd(Context context, String appId, IaAdType type, int reloadSeconds) {
		super(context);
		Log.i(TAG, type + " " + appId + " (reload " + reloadSeconds + "s): no ad server reachable");
		handler.post(failure);
	}

	public void setInneractiveListener(InneractiveAdListener listener) {
		this.listener = listener;
	}

	public InneractiveAdListener getInneractiveListener() {
		return listener;
	}

	public void cleanUp() {
		handler.removeCallbacks(failure);
		listener = null;
	}

	private static final Runnable interstitialFailure = new Runnable() {
		public void run() {
			if (interstitialListener != null) {
				interstitialListener.onIaFailedToLoadInterstitialAd();
			}
		}
	};

	public static void loadInterstitialAd(Context context, String appId, InneractiveInterstitialAdListener l) {
		Log.i(TAG, "interstitial " + appId + ": no ad server reachable");
		cleanInterstitialAd();
		interstitialListener = l;
		interstitialHandler = new Handler(Looper.getMainLooper());
		interstitialHandler.post(interstitialFailure);
	}

	/** Nothing can be loaded without the ad server, so no interstitial is ready. */
	public static boolean isInterstitialReady() {
		return false;
	}

	public static void showInterstitialAd(Context context) {
		Log.w(TAG, "showInterstitialAd: no interstitial loaded");
	}

	public static void cleanInterstitialAd() {
		if (interstitialHandler != null) {
			interstitialHandler.removeCallbacks(interstitialFailure);
		}
		interstitialListener = null;
	}
}
