// Stand-in for the Torroza SDK's DisplayMode: how TorrozaActivity shows an interstitial.
package com.torroza.android.ads;

public enum DisplayMode { View, Video }
