/*
 * Walks target's class and its superclasses up to Object. For each @InjectByName field it reads
 * the static int of the same name from R.id by reflection and assigns root.findViewById of that
 * id. Call it after the layout is set, or the fields get null.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.view.View;

import com.zenbefen.android.factory.R;

import java.lang.reflect.Field;

/**
 * Fills the @InjectByName fields of target with the views under root whose R.id names match.
 */
public class Injection {
	/** The activity's fields from its content. */
	public static void init(Activity activity) {
		init(activity, activity.getWindow().getDecorView());
	}

	public static void init(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(InjectByName.class)) continue;
				try {
					// A field with no matching id fails loudly. An id with no view under root
					// leaves the field null, and a view of the wrong type makes set throw.
					int id = R.id.class.getField(field.getName()).getInt(null);
					field.setAccessible(true);
					field.set(target, root.findViewById(id));
				} catch (NoSuchFieldException e) {
					throw new IllegalStateException("no view id " + field.getName(), e);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
