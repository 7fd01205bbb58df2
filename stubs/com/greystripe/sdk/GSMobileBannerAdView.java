// Stand-in for the Greystripe SDK's GSMobileBannerAdView. Greystripe's ad server can't be had, so
// a refresh ends in onFailedToFetchAd(NETWORK_ERROR), posted to the main thread as the network's
// answer would be.
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GSMobileBannerAdView extends View implements GSAd {

	private final String appId;
	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();

	public GSMobileBannerAdView(Context context, String appId) {
		super(context);
		this.appId = appId;
	}

	@Override
	public void addListener(GSAdListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		Log.i("GSMobileBannerAdView", "fetch " + appId + " at " + GSSdkInfo.location + ": no ad server reachable");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (GSAdListener l : new ArrayList<GSAdListener>(listeners)) {
					l.onFailedToFetchAd(GSMobileBannerAdView.this, GSAdErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
