/*
 * Stand-in for the Tencent Weibo SDK's token store (com.tencent.weibo.sdk.android.api.util), which
 * can't be had: a plain stand-in with the member the app calls.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	public static final String PREFERENCES_NAME = "tencent_weibo";

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
