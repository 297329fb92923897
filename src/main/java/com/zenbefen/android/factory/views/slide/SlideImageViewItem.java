/*
 * Builds one pager page in code: a centre-cropped picture that fills the page and, only when
 * titles are on, a translucent bar at the bottom holding the date and then the title. When titles
 * are off, the bar and its text views stay null, so callers of their getters must know which
 * setting was used.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * One page of the slide pager: the picture, and with titles shown a bar over its foot that holds
 * the date and the title.
 */
public class SlideImageViewItem extends FrameLayout {
	private final ImageView imageView;
	private LinearLayout slider_suspend_view;
	private TextView suspend_date;
	private TextView suspend_title;

	public SlideImageViewItem(Context context, boolean showTitle) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (showTitle) {
			slider_suspend_view = new LinearLayout(context);
			slider_suspend_view.setBackgroundColor(0x99000000);
			slider_suspend_view.setPadding(Util.toDip(8), Util.toDip(6), Util.toDip(8), Util.toDip(6));
			suspend_date = Util.getNewTextView(context);
			suspend_date.setTextColor(Color.WHITE);
			suspend_title = Util.getNewTextView(context);
			suspend_title.setTextColor(Color.WHITE);
			// Leaves a gap between the date and the title.
			suspend_title.setPadding(Util.toDip(8), 0, 0, 0);
			slider_suspend_view.addView(suspend_date);
			slider_suspend_view.addView(suspend_title);
			// Bottom gravity lays the bar over the foot of the picture, because a FrameLayout
			// stacks its children.
			addView(slider_suspend_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	/** The bar of date and title, or null when titles are not shown. */
	public View getSlider_suspend_view() {
		return slider_suspend_view;
	}

	/**
	 * Like the title view, this is null when titles are off.
	 */
	public TextView getSuspend_date() {
		return suspend_date;
	}

	public TextView getSuspend_title() {
		return suspend_title;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
