// Stand-in for the Google AdMob SDK's InterstitialAd. AdMob's ad server can't be had: a load gets
// its answer in onAdServerResponse, posted to the main thread, and with no server that answer is
// "no fill". A test standing in for the ad server may call onAdServerResponse(true) itself.
package com.google.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";

	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean loading;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored in this stub, unlike AdMob, which sends its keywords, location and
	 * test settings with the load.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + ": no ad server reachable");
		loading = true;
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onAdServerResponse(false);
			}
		});
	}

	/** The ad server's answer to the pending load; ignored once stopped or answered. */
	public void onAdServerResponse(boolean filled) {
		if (!loading) {
			return;
		}
		loading = false;
		ready = filled;
		if (listener != null) {
			if (filled) {
				listener.onReceiveAd(this);
			} else {
				listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows a loaded ad full screen (once); without one it only logs. */
	public void show() {
		if (!ready) {
			Log.w(TAG, "show: no ad loaded for " + adUnitId);
			return;
		}
		ready = false;
		activity.startActivity(new Intent(activity, AdActivity.class));
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}

	public void stopLoading() {
		loading = false;
	}
}
