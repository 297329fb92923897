/*
 * Stand-in for JPush's push service (cn.jpush.android.api), which can't be had: a plain stand-in with
 * the members the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
