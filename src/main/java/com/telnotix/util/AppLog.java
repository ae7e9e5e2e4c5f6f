package com.telnotix.util;

import android.util.Log;

/**
 * The app's log, written through android.util.Log under one tag.
 */
public final class AppLog {

	private static final String TAG = "TelnoTix";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
