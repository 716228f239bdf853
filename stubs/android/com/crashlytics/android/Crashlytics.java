// Stand-in for the crash-report kit (the crash-report service is not reachable here): logs, keys
// and reported exceptions go to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "CrashReport";

	public Crashlytics() {
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "exception reported", throwable);
	}

	public static void setString(String key, String value) {
		Log.d(TAG, key + "=" + value);
	}
}
