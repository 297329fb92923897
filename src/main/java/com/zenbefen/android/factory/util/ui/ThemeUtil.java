package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the theme's pictures and backgrounds on views.
 */
public class ThemeUtil {
	public static void setImageResource(Context context, ImageView imageView, int resId) {
		if (imageView != null) imageView.setImageResource(resId);
	}

	/** A solid background in color with rounded corners. */
	public static void setSolideBg(View view, int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		view.setBackgroundDrawable(drawable);
	}
}
