package com.zenbefen.android.factory.util;

/**
 * Classes by name.
 */
public class ReflectUtil {

	/** The class of a full name, or null when there is none. */
	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
