/*
 * Converts configuration and reply text to booleans and numbers without throwing. Each method
 * catches parse failures, null included, and returns a default instead.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

public class ConvertUtils {
	/** "1" and "true" are true. */
	public static boolean toBoolean(String value) {
		return toBoolean(value, false);
	}

	public static boolean toBoolean(String value, boolean def) {
		if (TextUtils.isEmpty(value)) return def;
		// Any other non-empty text is false, for example "yes" or "2", even when def is true.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public static int toInt(String value) {
		return toInt(value, 0);
	}

	public static int toInt(String value, int def) {
		try {
			// A decimal such as "3.9" fails parseInt and is truncated to 3 by the float fallback;
			// "-3.9" gives -3.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			try {
				return (int) Float.parseFloat(value.trim());
			} catch (Exception e2) {
				return def;
			}
		}
	}

	public static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float toFloat(String value, float def) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The first value that is not empty, or "". */
	public static String outFirstNotEmpty(String... values) {
		// TextUtils.isEmpty treats null as empty, so null entries are skipped.
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) return v;
		}
		return "";
	}
}
