package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click of a quick double click.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500;
	private static long lastClickTime;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()) {
			onClickEffective(v);
		}
	}

	/** Whether this click follows the last one too closely. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
