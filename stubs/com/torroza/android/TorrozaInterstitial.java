// Stand-in for the Torroza SDK's TorrozaInterstitial: requests its ad when created. Torroza's ad
// server can't be had, so the request ends in onInterstitialFailedToReceive, posted to the main
// thread as the network's answer would be, and display() has nothing to show.
package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TorrozaInterstitial {

	private static boolean autoDisplay = true;

	private final String position;

	public TorrozaInterstitial(String position, Activity activity, final TorrozaInterstitialListener listener) {
		this.position = position;
		Log.i("TorrozaInterstitial", "request " + TorrozaAdManager.describeRequest(position) + " autoDisplay="
				+ autoDisplay + ": no ad server reachable");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInterstitialFailedToReceive(TorrozaInterstitial.this);
			}
		});
	}

	public static void setAutoDisplay(boolean auto) {
		autoDisplay = auto;
	}

	public void display() {
		Log.w("TorrozaInterstitial", "display: nothing received for " + position);
	}

	public String getPosition() {
		return position;
	}
}
