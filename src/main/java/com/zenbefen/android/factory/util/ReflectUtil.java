/*
 * Reflection helpers that load classes by name and call members, turning a missing class or member
 * into null instead of an exception.
 */
package com.zenbefen.android.factory.util;

/**
 * Classes and calls looked up by name.
 */
public class ReflectUtil {
	/**
	 * Builds an object of className with the constructor of ctorTypes and calls its method of
	 * methodTypes on it: the result, or null when the class or a member is missing or fails.
	 */
	public static Object invokeByConstructor(String className, Class[] ctorTypes, Object[] ctorArgs, String methodName, Class[] methodTypes, Object[] methodArgs) {
		try {
			Class<?> clazz = Class.forName(className);
			Object object = clazz.getConstructor(ctorTypes).newInstance(ctorArgs);
			// getMethod finds public methods only, inherited ones included; for a static method,
			// invoke ignores the object it is given.
			return clazz.getMethod(methodName, methodTypes).invoke(object, methodArgs);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** The class of that name, or null when there is none. */
	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
