/*
 * Each getter looks up one fixed key in the api map it is passed, with "" as the fallback value,
 * so an app without that module gets an empty sign.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The community module's links to the hotshot and event modules: their signs, named in the
 * community module's api map ("" when the app has no such module).
 */
public class CommunityConstants {
	public static final String HOTSHOT_SIGN = "hotshot_sign";
	public static final String EVENT_SIGN = "event_sign";

	public static String getHotShot(Map<String, String> api_data) {
		return ConfigureUtils.getSingleValue(api_data, HOTSHOT_SIGN, "");
	}

	public static String getEventSign(Map<String, String> api_data) {
		return ConfigureUtils.getSingleValue(api_data, EVENT_SIGN, "");
	}
}
