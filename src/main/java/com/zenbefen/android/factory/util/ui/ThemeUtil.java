/*
 * Applies drawables and backgrounds to views. Only setImageResource and setBackground check the
 * view for null. Asset pictures come from getAssetsDrawable, which returns null on any failure so
 * that callers can fall back. The context parameters are not read here.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.InputStream;

/**
 * Sets the theme's pictures, backgrounds and fonts on views, and icons from the app's assets.
 */
public class ThemeUtil {
	public static void setImageResource(Context context, ImageView imageView, int resId) {
		if (imageView != null) imageView.setImageResource(resId);
	}

	public static void setBackground(Context context, View view, int res) {
		if (view != null) view.setBackgroundResource(res);
	}

	/** A solid background in color with rounded corners. */
	public static void setSolideBg(View view, int color, int radius) {
		// A new GradientDrawable is a rectangle, so the radius (in px) rounds its corners.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		view.setBackgroundDrawable(drawable);
	}

	/** The app's own font; none is configured, so the text keeps the system font. */
	public static void setTextFont(Context context, TextView textView) {
	}

	/** The asset picture, or the drawable def when the asset can't be read. */
	public static void setAssetsDrawable(Context context, ImageView imageView, String name, int def) {
		Drawable drawable = getAssetsDrawable(name);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else if (def != 0) {
			imageView.setImageResource(def);
		}
	}

	/** pressed while checked or pressed, else normal; the names are asset pictures without ".png". */
	public static StateListDrawable getSelecorDrawableByAssets(String pressed, String normal) {
		StateListDrawable drawable = new StateListDrawable();
		Drawable on = getAssetsDrawable(pressed + ".png");
		Drawable off = getAssetsDrawable(normal + ".png");
		// A StateListDrawable uses the first state set that matches. The empty set, which matches
		// everything, must therefore be added last, or the pressed picture would never show.
		if (on != null) {
			drawable.addState(new int[] { android.R.attr.state_checked }, on);
			drawable.addState(new int[] { android.R.attr.state_pressed }, on);
		}
		// When the normal picture is missing there is no default state, and the view draws nothing
		// while not pressed or checked.
		if (off != null) drawable.addState(new int[] {}, off);
		return drawable;
	}

	private static Drawable getAssetsDrawable(String name) {
		try {
			InputStream in = BaseApplication.getInstance().getAssets().open(name);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// Using the app's Resources lets the drawable take the screen density.
				// decodeStream gives null for data that isn't a picture.
				return bitmap == null ? null : new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
			} finally {
				// The inner finally closes the stream even if decoding throws; the outer catch
				// turns open or close failures into null.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
