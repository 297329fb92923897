/*
 * Reads the shake TV module's theme colour from its module data, with #929292 passed as the
 * default.
 */
package com.zenbefen.android.factory.util;

import java.util.Map;

public class ShakeRadiovisorUtils {
	/** The shake TV module's theme colour: its button colour. */
	public static int getButtonBg(Map<String, String> module_data) {
		return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#929292");
	}
}
