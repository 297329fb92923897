/*
 * Wraps one private preferences file, NAME, with typed getters and setters. Each put opens its own
 * editor and calls apply, which updates the in-memory values at once and writes to disk in the
 * background, so a get right after a put already sees the new value.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept across starts (one SharedPreferences file).
 */
public class SharedPreferenceService {
	public static final String NAME = "factory_settings";
	private final SharedPreferences sp;

	public SharedPreferenceService(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String get(String key, String def) {
		return sp.getString(key, def);
	}

	public boolean get(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}
