package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * A click listener that lets through only clicks at least half a second after the last one, so a
 * double tap acts once.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500;
	private static long lastClickTime;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()) onClickEffective(v);
	}

	/** Whether this click follows the last one too closely; counts it as the last one. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < MIN_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
