package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Pictures of the app's theme.
 */
public class ThemeUtil {

	public static void setImageResource(Context context, ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}
}
