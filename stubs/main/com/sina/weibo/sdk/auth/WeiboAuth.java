/*
 * Stand-in for the Sina Weibo sign-in SDK (com.sina.weibo.sdk), which can't be had: a plain
 * stand-in with the members the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	/**
	 * Keeps none of its arguments here, while the SDK's keeps the app key, redirect URL and scope
	 * for authorisation.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
