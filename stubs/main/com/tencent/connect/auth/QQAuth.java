/*
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had: a plain stand-in with the members the
 * app calls. There is no QQ app here: the session is this app's one sign-in, shared by all
 * instances (Tencent.login starts it).
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private static QQToken session;

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	/** Starts the session of a sign-in. */
	public static void setSession(QQToken token) {
		session = token;
	}

	public boolean isSessionValid() {
		return session != null;
	}

	public QQToken getQQToken() {
		return session == null ? new QQToken(null, null, 0) : session;
	}

	public void logout(Context context) {
		session = null;
	}
}
