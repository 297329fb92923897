package com.zenbefen.android.factory.util;

public class ReflectUtil {
	/** The class of that name, or null when the app has none. */
	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
