package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Pictures of the app's theme on views.
 */
public class ThemeUtil {

	public static void setImageResource(Context context, ImageView imageView, int res) {
		if (imageView != null) imageView.setImageResource(res);
	}
}
