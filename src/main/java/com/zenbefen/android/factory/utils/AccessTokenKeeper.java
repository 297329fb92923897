/*
 * Empties the whole private preferences file PREFERENCES_NAME. apply drops the values in memory at
 * once and writes to disk in the background.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;

/**
 * The Sina Weibo token store.
 */
public class AccessTokenKeeper {
	public static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
