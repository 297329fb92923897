/*
 * Stand-in for the Sina Weibo sign-in SDK (com.sina.weibo.sdk), which can't be had: a plain
 * stand-in with the members the app calls. There is no Weibo app here: an authorisation completes at once
 * (on the main thread) for the account signed in on this device, ACCOUNT_UID, with a new token
 * that this machine's sign-in stand-in accepts.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	public static final String ACCOUNT_UID = "1000001";

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "sina-" + UUID.randomUUID());
		values.putString("uid", ACCOUNT_UID);
		values.putString("refresh_token", "sina-refresh-" + UUID.randomUUID());
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Empty here; in the SDK an activity's onActivityResult calls it to hand the Weibo app's
	 * answer to the listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
