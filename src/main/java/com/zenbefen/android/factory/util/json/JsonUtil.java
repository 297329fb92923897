package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.zenbefen.android.factory.bean.ModuleBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies into beans (fastjson) and single fields (org.json).
 */
public class JsonUtil {

	public static <T> T getJsonBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/** The rows of a JSON array, or an empty list for anything else. */
	public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			List<T> parsed = JSON.parseArray(json, clazz);
			if (parsed != null) list.addAll(parsed);
		} catch (Exception e) {
			// not a list
		}
		return list;
	}

	public static <T> T getJsonByTypeReference(String json, TypeReference<T> type) {
		try {
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** A field as text, "" when missing. */
	public static String parseJsonBykey(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) return "";
		return obj.optString(key, "");
	}

	/** The modules of a reply's list (title, icon, module_id, outlink); empty for anything else. */
	public static List<ModuleBean> parseModule(String json) {
		return getJsonList(json, ModuleBean.class);
	}
}
