/*
 * Writes debug messages under the tag "MyLog"; String.valueOf turns a null message into "null".
 */
package com.zenbefen.android.factory.videocache;

import android.util.Log;

public class MyLog {
	public static void d(String msg) {
		Log.d("MyLog", String.valueOf(msg));
	}
}
