// Stand-in for the Google AdMob SDK's CustomEventBannerListener: how a custom banner tells mediation
// its outcome.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	/**
	 * AdMob's banner listener also has onPresentScreen, onDismissScreen and onLeaveApplication,
	 * which this stub lacks.
	 */
	void onClick();
}
