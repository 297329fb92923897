/*
 * Creates, configures and immediately shows a PopupWindow anchored to a view, and forwards its
 * dismissal to an optional listener. The caller gets the window back and can close it early.
 */
package com.zenbefen.android.factory.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup shown beside a view.
 */
public class CustomPopup {
	public static final int BELOW = 0;
	public static final int ABOVE = 1;

	/** Called when the popup closes. */
	public interface PopTouchListener {
		void setOnDismissListener();
	}

	/**
	 * Shows content in a popup of width x height at anchor: below it, or above it (ABOVE), moved
	 * right by xOffset, on background (none: transparent). It closes on a touch outside it.
	 */
	public static PopupWindow initPopupWindow(View content, View anchor, int position, int width, int height, int xOffset,
			Drawable background, final PopTouchListener listener) {
		// The last argument makes the popup focusable, so it takes key and touch focus while it is
		// open.
		PopupWindow popup = new PopupWindow(content, width, height, true);
		// A background is always set, transparent when none is given, so touches outside the popup
		// can close it.
		popup.setBackgroundDrawable(background == null ? new ColorDrawable(Color.TRANSPARENT) : background);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) listener.setOnDismissListener();
			}
		});
		// showAsDropDown places the popup under the anchor. For ABOVE the offset rises by the
		// popup height plus the anchor height: 200 and 48 give -248, so the popup's bottom meets
		// the anchor's top. Any other position value means below.
		int yOffset = position == ABOVE ? -(height + anchor.getHeight()) : 0;
		popup.showAsDropDown(anchor, xOffset, yOffset);
		return popup;
	}
}
