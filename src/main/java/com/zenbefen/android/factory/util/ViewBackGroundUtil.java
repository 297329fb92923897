package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public class ViewBackGroundUtil {
	/** A rectangle with corners of radius px, filled with fill and edged strokeWidth px in strokeColor. */
	public static Drawable myCustomShape(int radius, int fill, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(radius);
		drawable.setColor(fill);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
}
