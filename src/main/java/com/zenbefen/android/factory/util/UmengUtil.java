/*
 * Starts Umeng's update check and opens its feedback screen, each a single SDK call with the given
 * context.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * Update check and feedback through Umeng.
 */
public class UmengUtil {

	public static void goCheckUpdate(Context context) {
		UmengUpdateAgent.forceUpdate(context);
	}

	public static void goFeedbackAgent(Context context) {
		new FeedbackAgent(context).startFeedbackActivity();
	}
}
