package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Images of the app's theme.
 */
public class ThemeUtil {
	public static void setImageResource(Context context, ImageView imageView, int res) {
		imageView.setImageResource(res);
	}
}
