/*
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had: a plain stand-in with the members the
 * app calls. There is no QQ app here: a login completes at once (on the main thread) for
 * the account signed in on this device, ACCOUNT_OPENID, with a new token, and starts the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	public static final String ACCOUNT_OPENID = "QQ1000001";
	private static final long EXPIRES_IN = 7776000;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final QQToken token = new QQToken(ACCOUNT_OPENID, "qq-" + UUID.randomUUID(), EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QQAuth.setSession(token);
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0).put("openid", token.getOpenId()).put("access_token", token.getAccessToken()).put("expires_in", EXPIRES_IN);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				listener.onComplete(values);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
