/*
 * The registered flag makes registering and unregistering safe to repeat. The bar follows only the
 * broadcasts that arrive while the receiver is registered; otherwise it keeps its last visibility.
 * Callers pair registerReceiver with unregisterReceiver so the receiver does not outlive the page.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar of the app's own audio on a page: while its receiver is registered, it shows while the
 * audio service reports playing (broadcast "<package>.media.state", extra "state") and hides when
 * it reports anything else.
 */
public class AudioViewLayout extends LinearLayout {
	private boolean registered;
	/**
	 * One receiver instance is kept so that the same object can be unregistered later.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra or any state other than "playing" hides the bar.
			setVisibility("playing".equals(intent.getStringExtra("state")) ? VISIBLE : GONE);
		}
	};

	public AudioViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerReceiver() {
		// Without this guard a second call would register again. Unregistering a receiver that
		// isn't registered throws IllegalArgumentException, which the flag also prevents.
		if (registered) return;
		IntentFilter filter = new IntentFilter(getContext().getPackageName() + ".media.state");
		// RECEIVER_NOT_EXPORTED, available from Android 13, keeps broadcasts from other apps out;
		// earlier versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(receiver, filter);
		}
		registered = true;
	}

	/** hide: also hide the bar. */
	public void unregisterReceiver(boolean hide) {
		if (registered) {
			getContext().unregisterReceiver(receiver);
			registered = false;
		}
		if (hide) setVisibility(GONE);
	}
}
