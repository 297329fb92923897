/*
 * Sends messages to android.util.Log under the tag "factory", or under a tag the caller gives;
 * String.valueOf makes a null message print as "null".
 */
package com.zenbefen.android.factory.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "factory";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
