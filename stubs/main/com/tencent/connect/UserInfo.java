/*
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had: a plain stand-in with the members the
 * app calls. The profile of a session's account; an ended or other session's token is
 * refused as the service does (error 100030).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QQToken session = QQAuth.createInstance(null, context).getQQToken();
				if (token == null || token.getAccessToken() == null || !token.getAccessToken().equals(session.getAccessToken())) {
					listener.onError(new UiError(100030, "token invalid", "the session has ended"));
					return;
				}
				// The SDK asks the QQ service for the profile; here the nickname and picture are
				// built from the token's open ID.
				String picture = "https://qzapp.qlogo.cn/qzapp/" + token.getOpenId() + "/100";
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ用户" + token.getOpenId().substring(2))
							.put("figureurl", picture).put("figureurl_qq_2", picture));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
