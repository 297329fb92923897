/*
 * Keeps the activity it is given and sets that activity's window status bar colour directly on
 * each call.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Activity;

/**
 * Tints the status bar of an activity (Android 5 and later).
 */
public class SystemBarTintManager {
	private final Activity activity;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintColor(int color) {
		activity.getWindow().setStatusBarColor(color);
	}
}
