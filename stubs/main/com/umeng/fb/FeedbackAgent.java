/*
 * Stand-in for Umeng's feedback (com.umeng.fb), which can't be had: a plain stand-in with the members
 * the app calls; it opens the feedback conversation page by its intent.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent();
		intent.setClassName(context, "com.umeng.fb.ConversationActivity");
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
