package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes drawn in code for view backgrounds.
 */
public class ViewBackGroundUtil {
	/**
	 * A rectangle with corners of radius dp, filled with fill, outlined strokeWidth dp wide in
	 * strokeColor; dashWidth dp dashes the outline (0: a solid line).
	 */
	public static Drawable myCustomShape(int radius, int fill, double dashWidth, int strokeWidth, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(Util.toDip(radius));
		shape.setColor(fill);
		float dash = Util.toDip((float) dashWidth);
		shape.setStroke(Util.toDip(strokeWidth), strokeColor, dash, dash);
		return shape;
	}
}
