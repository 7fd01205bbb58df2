// Stand-in for the Torroza SDK's TorrozaLog: the SDK's logging, written to android.util.Log.
package com.torroza.android.core;

import android.util.Log;

public final class TorrozaLog {
	private static final String TAG = "Torroza";

	private TorrozaLog() {
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		Log.i(tag, msg, t);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
