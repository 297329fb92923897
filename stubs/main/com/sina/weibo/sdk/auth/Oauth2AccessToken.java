/*
 * Stand-in for the Sina Weibo sign-in SDK (com.sina.weibo.sdk), which can't be had: a plain
 * stand-in with the members the app calls. An authorisation's token, read from its reply.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token;
	private String uid;
	private String refreshToken;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.token = values.getString("access_token");
		t.uid = values.getString("uid");
		t.refreshToken = values.getString("refresh_token");
		t.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
		return t;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
