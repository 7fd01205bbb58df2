// Stand-in for the Torroza SDK's TorrozaAdManager: keeps the SDK-wide request settings (location
// source, impression group per position, features). Torroza's ad server can't be had, so these only
// go into the request line that the stand-in ads log. An instance is the manager an AdTask reports to.
package com.torroza.android;

import android.location.Location;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TorrozaAdManager {

	private static DeviceLocation locationAwareness;
	private static final Map<String, String> impressionGroups = new HashMap<String, String>();
	private static String[] features = new String[0];

	public static void setLocationAwareness(DeviceLocation source) {
		locationAwareness = source;
	}

	public static void addImpressionGroup(String position, String group) {
		impressionGroups.put(position, group);
	}

	public static void setFeatures(String[] f) {
		features = f;
	}

	/** The request the SDK would send for this position. */
	static String describeRequest(String position) {
		Location location = locationAwareness == null ? null : locationAwareness.getLocation();
		return "position=" + position + " group=" + impressionGroups.get(position) + " location=" + location
				+ " features=" + Arrays.toString(features);
	}
}
