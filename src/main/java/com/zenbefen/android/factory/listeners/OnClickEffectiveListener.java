/*
 * lastClickTime is static and shared by all instances, so clicks on different views also block
 * each other.
 */
package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through only clicks that are not a fast repeat of the one before.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static long lastClickTime;

	public abstract void onClickEffective(View view);

	@Override
	public void onClick(View view) {
		if (!isFastDoubleClick()) {
			onClickEffective(view);
		}
	}

	/** True when the previous call was less than 800 ms ago. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long gap = time - lastClickTime;
		// Every call moves the clock, dropped ones too: taps at 1000, 1500 and 2000 ms let only
		// the first through. A second call in the same millisecond (gap 0) passes.
		lastClickTime = time;
		return gap > 0 && gap < 800;
	}
}
