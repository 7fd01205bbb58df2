// Stand-in for the Facebook SDK's app events logger: it logs the activation locally.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		// Only writes the package name to logcat, where the Facebook SDK's activateApp reports an
		// app activation event to Facebook.
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
