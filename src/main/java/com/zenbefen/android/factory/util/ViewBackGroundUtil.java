/*
 * Builds rounded GradientDrawable rectangles; the first overload takes raw pixels, the second
 * takes dp and converts each size with Util.toDip.
 */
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

	/**
	 * A rectangle with corners of radius dp, filled with fill, outlined strokeWidth dp wide in
	 * strokeColor; dashWidth dp dashes the outline (0: a solid line).
	 */
	public static Drawable myCustomShape(int radius, int fill, double dashWidth, int strokeWidth, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(Util.toDip(radius));
		shape.setColor(fill);
		// One value serves as dash length and gap, and a width of 0 draws a solid line; 3 dp at
		// density 2 gives 6 px dashes with 6 px gaps.
		float dash = Util.toDip((float) dashWidth);
		shape.setStroke(Util.toDip(strokeWidth), strokeColor, dash, dash);
		return shape;
	}
}
