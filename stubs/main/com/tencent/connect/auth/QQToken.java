/*
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had: a plain stand-in with the members the
 * app calls. A session's token.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;
	private final String accessToken;
	private final long expireTimeInSecond;

	public QQToken(String openId, String accessToken, long expireTimeInSecond) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.expireTimeInSecond = expireTimeInSecond;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpireTimeInSecond() {
		return expireTimeInSecond;
	}
}
