// Stand-in for the Torroza SDK's InterstitialState: whether the interstitial on screen was dismissed.
package com.torroza.android.core;

public final class InterstitialState {

	private static volatile boolean dismissed;

	private InterstitialState() {
	}

	public static void setDismissed(boolean d) {
		dismissed = d;
	}

	public static boolean isDismissed() {
		return dismissed;
	}
}
