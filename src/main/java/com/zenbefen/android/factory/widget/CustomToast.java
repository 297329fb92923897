/*
 * Shows plain toasts from text or from a string resource. The resource overloads resolve the
 * string and delegate, and the two-argument forms default the duration.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast; type tells success (102) from failure (101), 0 for neither.
 */
public class CustomToast {
	public static final int SUCCESS = 102;
	public static final int FAILURE = 101;

	public static void showToast(Context context, String text, int type) {
		// The duration defaults to Toast.LENGTH_SHORT.
		showToast(context, text, Toast.LENGTH_SHORT, type);
	}

	public static void showToast(Context context, String text, int duration, int type) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int type) {
		showToast(context, context.getString(resId), type);
	}

	public static void showToast(Context context, int resId, int duration, int type) {
		showToast(context, context.getString(resId), duration, type);
	}
}
