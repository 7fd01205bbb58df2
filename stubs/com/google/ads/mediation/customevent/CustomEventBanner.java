// Stand-in for the Google AdMob SDK's CustomEventBanner: a banner network that AdMob mediation calls.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {

	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object extras);

	/**
	 * AdMob declares destroy in the CustomEvent interface that its custom events extend; this stub
	 * declares it here.
	 */
	void destroy();
}
