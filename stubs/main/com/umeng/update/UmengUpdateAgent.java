/*
 * Stand-in for Umeng's update check (com.umeng.update), which can't be had: a plain stand-in with the
 * member the app calls. There is no update service here, so a check finds no newer version.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
	}
}
