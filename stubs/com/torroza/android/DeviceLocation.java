// Stand-in for the Torroza SDK's DeviceLocation: the source of the location sent with ad requests.
package com.torroza.android;

import android.location.Location;

public interface DeviceLocation {

	Location getLocation();
}
