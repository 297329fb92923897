/*
 * Runs the device vibrator for a given time through the activity's system service.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	/** Vibrates the device for ms milliseconds. */
	public static void Vibrate(Activity activity, long ms) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Without the service nothing vibrates and nothing throws.
		if (vibrator != null) vibrator.vibrate(ms);
	}
}
