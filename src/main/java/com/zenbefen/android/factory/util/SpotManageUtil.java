/*
 * Sends manager actions through DataRequestUtil and reports the outcome to the shared static
 * callback: success carries the action type, "audit" or "delete", and an invalid reply or a
 * request error is a failure.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.constants.SpotManageCallBack;

/**
 * A manager's actions on a live topic or post: the request is sent and MANAGE_CALLBACK, set by the
 * caller beforehand, is told how it ended.
 */
public class SpotManageUtil {
	public static SpotManageCallBack MANAGE_CALLBACK;

	/** Passes or sends back (the url's status). */
	public static void doPassOrBack(Context context, String url) {
		manage(context, url, "audit");
	}

	public static void doDelete(Context context, String url) {
		manage(context, url, "delete");
	}

	private static void manage(final Context context, String url, final String type) {
		// The callback is read once when the request starts, so replacing MANAGE_CALLBACK
		// meanwhile leaves this request reporting to the old one.
		final SpotManageCallBack callBack = MANAGE_CALLBACK;
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (callBack == null) return;
				if (ValidateHelper.isHogeValidData(context, response)) {
					callBack.manageSuccess(type);
				} else {
					callBack.manageFailed();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (callBack != null) callBack.manageFailed();
			}
		});
	}
}
