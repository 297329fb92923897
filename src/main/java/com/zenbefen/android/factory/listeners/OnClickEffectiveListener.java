package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in MIN_DELAY ms, so a double tap acts once.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_DELAY = 500;
	private long lastClick = -MIN_DELAY;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClick < MIN_DELAY) return;
		lastClick = now;
		onClickEffective(v);
	}
}
