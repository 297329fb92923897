/*
 * Receives push-service broadcasts. For every action except an opened notification it only logs
 * the action and its extras. For an opened notification, the extra payload is split into a module
 * id, an item id and an optional web link, which are passed to Go2Util.goToForPush.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "Wuxi_jpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Every broadcast is logged with all its extras before the action is checked.
		Util.logt(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Util.logt(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Util.logt(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Util.logt(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Util.logt(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Util.logt(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Util.logt(TAG, "用户点击打开了通知");
			// An exception from a malformed payload or from navigation is printed instead of
			// leaving onReceive.
			try {
				jPushNotitication(context, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Util.logt(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Util.logt(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private static void jPushNotitication(Context c, Bundle bundle) {
		String jumpValue = bundle.getString("cn.jpush.android.EXTRA");
		String outlink = null;
		String module_id = null;
		String id = null;
		// A payload containing "web" is read as JSON, and its "web" value becomes the outlink. A
		// parse failure or a missing key leaves outlink null.
		if (jumpValue != null && jumpValue.contains("web")) {
			try {
				JSONObject json = new JSONObject(jumpValue);
				outlink = json.getString("web");
			} catch (Exception e) {
			}
		}
		// Separately, braces and double quotes are stripped and the rest is split on ':'.
		// {"news":"12"} becomes news:12, so module_id is news and id is 12. One part sets only
		// module_id. Three or more parts, such as a web value containing a colon, leave both null.
		if (!TextUtils.isEmpty(jumpValue)) {
			String temp = jumpValue.replace("{", "").replace("}", "").replace("\"", "");
			String[] arr = temp.split(":");
			if (arr != null && arr.length == 2) {
				module_id = arr[0];
				id = arr[1];
			} else if (arr != null && arr.length == 1) {
				module_id = arr[0];
			}
		}
		Go2Util.goToForPush(c, module_id, id, outlink);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\n" + key + ":" + bundle.getInt(key));
			} else {
				sb.append("\n" + key + ":" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
