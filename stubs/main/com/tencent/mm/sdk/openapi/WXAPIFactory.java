/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: a plain stand-in with the
 * members the app calls. There is no WeChat app here: an authorisation request is granted at once
 * for the account signed in on this device, and its one-time code comes back as the app's WeChat
 * entry page hands it on, a String posted on the app's event bus (on the main thread).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) return false;
				final String code = "wxcode-" + UUID.randomUUID();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(code);
					}
				});
				return true;
			}
		};
	}
}
