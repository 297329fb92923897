/*
 * Builds StateListDrawable tab backgrounds from two GradientDrawable shapes that share one
 * corner-radius array.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds of segmented tabs: filled with color1 and edged with color2, filled with color2 while
 * checked.
 */
public class ShapeUtil {

	/** Rounded by 5 dp at every corner. */
	public static Drawable getDrawable(int color1, int color2) {
		return getDrawable(color1, color2, 5, 5, 5, 5);
	}

	/** Corner radii in dp: top left, bottom left, top right, bottom right. */
	public static Drawable getDrawable(int color1, int color2, int topLeft, int bottomLeft, int topRight, int bottomRight) {
		// GradientDrawable wants an x and a y radius per corner, in the order top left, top right,
		// bottom right, bottom left; 5 dp at density 2 gives 10 px.
		float[] radii = { Util.toDip(topLeft), Util.toDip(topLeft), Util.toDip(topRight), Util.toDip(topRight),
				Util.toDip(bottomRight), Util.toDip(bottomRight), Util.toDip(bottomLeft), Util.toDip(bottomLeft) };
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, shape(color2, color2, radii));
		// The empty state set matches every state, so it must come after the checked one or it
		// would always win.
		drawable.addState(new int[] {}, shape(color1, color2, radii));
		return drawable;
	}

	private static GradientDrawable shape(int fill, int stroke, float[] radii) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(fill);
		shape.setStroke(Util.toDip(1), stroke);
		shape.setCornerRadii(radii);
		return shape;
	}
}
