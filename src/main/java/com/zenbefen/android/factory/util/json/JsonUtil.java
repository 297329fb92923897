/*
 * Turns reply text into beans with fastjson, and each method fails in its own way. getJsonBean
 * lets parse exceptions reach the caller, getJsonList turns them into an empty list, and
 * getJsonByTypeReference returns null. The module, check-in and share helpers only route to these
 * methods or to ConfigureUtils.
 */
package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Replies into beans (fastjson); single fields come from BaseJsonUtil.
 */
public class JsonUtil extends BaseJsonUtil {

	/**
	 * Parse exceptions are not caught here and reach the caller.
	 */
	public static <T> T getJsonBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/** The rows of a JSON array, or an empty list for anything else. */
	public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
		// The list exists before parsing, so callers never get null; for example, "{}" or
		// malformed text yields an empty list.
		ArrayList<T> list = new ArrayList<T>();
		try {
			List<T> parsed = JSON.parseArray(json, clazz);
			if (parsed != null) list.addAll(parsed);
		} catch (Exception e) {
			// not a list
		}
		return list;
	}

	/**
	 * A TypeReference carries generic parameters such as Map<String, List<X>>, which a plain Class
	 * cannot.
	 */
	public static <T> T getJsonByTypeReference(String json, TypeReference<T> type) {
		try {
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static CheckInBean getCheckInBean(String json) {
		return getJsonBean(json, CheckInBean.class);
	}

	/** The rows of a module or menu list. */
	public static List<ModuleBean> parseModule(String json) {
		return getJsonList(json, ModuleBean.class);
	}

	/** A share setting's members (none for null). */
	public static Map<String, String> getShareMap(String json) {
		return ConfigureUtils.toMap(json);
	}
}
