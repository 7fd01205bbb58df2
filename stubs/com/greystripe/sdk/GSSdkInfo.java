// Stand-in for the Greystripe SDK's GSSdkInfo: SDK-wide settings (the location sent with fetches).
package com.greystripe.sdk;

import android.location.Location;

public final class GSSdkInfo {

	static Location location;

	private GSSdkInfo() {
	}

	public static void updateLocation(Location l) {
		location = l;
	}
}
