/*
 * Shows a short-lived label by adding a TextView straight onto the activity's decor view,
 * animating it, then removing it.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The credit a user earned, shown as "+N" that rises and fades over the page.
 */
public class ShareCallBack {

	/**
	 * Shows "+credit" and then text, in the middle of the page (center) or at its top, moved down by
	 * offset pixels.
	 */
	public static void showScoreAnimofCenterText(Context context, String credit, String text, int offset, boolean center) {
		// Needs an Activity to reach the window; an empty credit shows nothing.
		if (!(context instanceof Activity) || TextUtils.isEmpty(credit)) return;
		final ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		final TextView view = new TextView(context);
		view.setText("+" + credit + (text == null ? "" : text));
		view.setTextSize(30);
		view.setTextColor(Color.parseColor("#ff9900"));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				center ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// FrameLayout adds topMargin in both placements, so offset always moves the text down.
		lp.topMargin = offset;
		root.addView(view, lp);
		// Over 1.5 s the text rises 80 dp and fades out; the end action removes it so labels don't
		// pile up.
		view.animate().translationY(-Util.toDip(80)).alpha(0).setDuration(1500).withEndAction(new Runnable() {
			@Override
			public void run() {
				root.removeView(view);
			}
		});
	}
}
