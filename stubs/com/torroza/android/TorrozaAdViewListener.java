// Stand-in for the Torroza SDK's TorrozaAdViewListener: what happens to a Torroza banner.
package com.torroza.android;

public interface TorrozaAdViewListener {

	void onHide(TorrozaAdView view);

	void onReceiveAd(TorrozaAdView view);

	void onFailedToReceiveAd(TorrozaAdView view);

	void onPresentScreen(TorrozaAdView view);

	void onDismissScreen(TorrozaAdView view);

	void onResize(TorrozaAdView view, int width, int height);
}
