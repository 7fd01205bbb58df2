// Stand-in for the Torroza SDK's TorrozaAdView. Torroza's ad server can't be had, so a rollover
// (request for the next ad) ends in onFailedToReceiveAd, posted to the main thread as the network's
// answer would be.
package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class TorrozaAdView extends View {

	private final String position;
	private TorrozaAdViewListener listener;
	private int refreshInterval;

	public TorrozaAdView(String position, Activity activity) {
		super(activity);
		this.position = position;
	}

	public void setListener(TorrozaAdViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void rollover() {
		Log.i("TorrozaAdView", "request " + TorrozaAdManager.describeRequest(position) + " refresh=" + refreshInterval
				+ ": no ad server reachable");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(TorrozaAdView.this);
				}
			}
		});
	}

	public String getPosition() {
		return position;
	}
}
