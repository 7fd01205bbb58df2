// Stand-in for the Greystripe SDK's GSAd: an ad whose outcome goes to its listeners.
package com.greystripe.sdk;

public interface GSAd {

	void addListener(GSAdListener listener);
}
