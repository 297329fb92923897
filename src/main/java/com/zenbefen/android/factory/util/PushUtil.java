/*
 * Toggles push receiving: flips the shared flag Variable.IS_RECEIVE_NOTIFY, stops or resumes JPush
 * to match, and stores the new value in preferences.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import cn.jpush.android.api.JPushInterface;

/**
 * Push receiving on and off.
 */
public class PushUtil {
	public static final String IS_RECEIVE_NOTIFY = "Is_Receive_Notify";

	/** Flips push receiving: stops or resumes the push service and keeps the choice. */
	public static void setPushType(Context context) {
		// The flag is flipped before the branch, so the JPush call and the saved value both follow
		// the new state; each call inverts it again.
		Variable.IS_RECEIVE_NOTIFY = !Variable.IS_RECEIVE_NOTIFY;
		if (Variable.IS_RECEIVE_NOTIFY) {
			JPushInterface.resumePush(context.getApplicationContext());
		} else {
			JPushInterface.stopPush(context.getApplicationContext());
		}
		new SharedPreferenceService(context).put(IS_RECEIVE_NOTIFY, Variable.IS_RECEIVE_NOTIFY);
	}
}
