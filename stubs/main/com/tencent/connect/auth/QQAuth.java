/*
 * Stand-in for the Tencent QQ sign-in SDK's session (com.tencent.connect.auth), which can't be had: a
 * plain stand-in with the members the app calls. The session lives as long as the app.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private static boolean sessionValid;

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void logout(Context context) {
		sessionValid = false;
	}
}
