/*
 * Reads one field of an org.json object as text; a null object, a missing key and a JSON null all
 * come back as "".
 */
package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

/**
 * Single fields of a reply.
 */
public class BaseJsonUtil {

	/** A field as text, "" when missing. */
	public static String parseJsonBykey(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) return "";
		return obj.optString(key, "");
	}
}
