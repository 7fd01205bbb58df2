// Stand-in for the Parse SDK's push service (the Parse push service can't be had): subscribing
// logs the channel and the activity that its pushes would open.
package com.parse;

import android.content.Context;
import android.util.Log;

public class PushService {

	/**
	 * This only logs, while the Parse SDK's subscribe adds the channel to this device's
	 * installation.
	 */
	public static void subscribe(Context context, String channel, Class<?> activityClass) {
		Log.i("PushService", "subscribe \"" + channel + "\" -> " + activityClass.getName());
	}
}
