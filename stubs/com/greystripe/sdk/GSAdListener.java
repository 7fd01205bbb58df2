// Stand-in for the Greystripe SDK's GSAdListener: what happens to a Greystripe ad.
package com.greystripe.sdk;

public interface GSAdListener {

	void onAdClickthrough(GSAd ad);

	void onAdCollapse(GSAd ad);

	void onAdDismissal(GSAd ad);

	void onAdExpansion(GSAd ad);

	void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

	void onFetchedAd(GSAd ad);
}
