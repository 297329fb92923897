/*
 * All checks funnel into isHogeValidData(context, response, showToast): empty, "null" and "[]"
 * replies are invalid, a JSON object with ErrorCode or ErrorText is an error, and anything else is
 * valid. getErrorText does the error detection and also serves callers that need only the message.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;

/**
 * Tells a usable reply from an empty one or an error ({"ErrorCode": ..., "ErrorText": ...}),
 * toasting the error's text unless asked not to.
 */
public class ValidateHelper {

	public static boolean isValidData(Context context, String response) {
		// Defaults to toasting the server's error text.
		return isValidData(context, response, true);
	}

	public static boolean isValidData(Context context, String response, boolean showToast) {
		return isHogeValidData(context, response, showToast);
	}

	public static boolean isHogeValidData(Context context, String response) {
		return isHogeValidData(context, response, true);
	}

	/** errMsg: the toast for an error reply, none when empty. */
	public static boolean isHogeValidData(Context context, String response, String errMsg) {
		// Checks silently, then shows errMsg in place of the server text; an empty reply is
		// invalid here too and gets the same toast.
		boolean valid = isHogeValidData(context, response, false);
		if (!valid && !TextUtils.isEmpty(errMsg)) CustomToast.showToast(context, errMsg, CustomToast.FAILURE);
		return valid;
	}

	public static boolean isHogeValidData(Context context, String response, boolean showToast) {
		// Whitespace around "null" or "[]" is ignored; an empty object "{}" passes as valid.
		if (TextUtils.isEmpty(response) || "null".equals(response.trim()) || "[]".equals(response.trim())) return false;
		String error = getErrorText(response);
		if (error == null) return true;
		if (showToast) CustomToast.showToast(context, error, CustomToast.FAILURE);
		return false;
	}

	/** The error text of an error reply, or null for any other reply. */
	public static String getErrorText(String response) {
		try {
			String trimmed = response.trim();
			if (!trimmed.startsWith("{")) return null;
			JSONObject obj = new JSONObject(trimmed);
			if (!obj.has("ErrorCode") && !obj.has("ErrorText")) return null;
			// ErrorText wins when present; otherwise ErrorCode becomes the message, so
			// {"ErrorCode":"101"} yields "101".
			return obj.optString("ErrorText", obj.optString("ErrorCode"));
		} catch (Exception e) {
			return null;
		}
	}

	/** A failed request: says so, or that the network is down. */
	public static void showFailureError(Activity activity, String error) {
		CustomToast.showToast(activity, Util.isConnected() ? "加载失败" : "网络异常，请打开网络", CustomToast.FAILURE);
	}
}
