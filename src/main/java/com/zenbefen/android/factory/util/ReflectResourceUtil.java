/*
 * Looks up a drawable's resource id at run time from its name, in the app's own package.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

/**
 * Resources by name.
 */
public class ReflectResourceUtil {

	/** The drawable's id, 0 when there is none of that name. */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
