/*
 * Reads the asset JSON once, through init, into static maps that the rest of the app reads with
 * getSingleValue, getMultiValue and the helpers built on them. toMap flattens one level of an
 * object and keeps nested values as JSON text; getMultiValue parses that text again, one slash
 * segment at a time. init must run before any getter: until then the maps are empty and every
 * getter returns its default. getUrl joins the host, a path from api_map and the app's
 * credentials, and getFragment and checkInBase build on the module and api maps.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's configuration, read from the settings file in assets at start: the template, baseset,
 * config and api maps and each module by sign. Nested objects are kept as JSON text; a slash path
 * ("attrs/navBarTitleColor") walks into them.
 */
public class ConfigureUtils {
	/**
	 * The name of the asset that init opens.
	 */
	public static final String SETTINGS_FILE = "configure.json";

	/**
	 * init replaces these maps with new ones, so a reader must fetch the field each time rather
	 * than keep the old map.
	 */
	public static Map<String, String> template_map = new HashMap<String, String>();
	public static Map<String, String> baseset_map = new HashMap<String, String>();
	public static Map<String, String> config_map = new HashMap<String, String>();
	public static Map<String, String> api_map = new HashMap<String, String>();
	/** Each module's data by sign. */
	public static Map<String, Map<String, String>> mAppMap = new LinkedHashMap<String, Map<String, String>>();
	/** Views that a page's swipe gesture leaves alone (they handle their own touches). */
	private static final Set<View> ignoreViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	/**
	 * The set holds views weakly, so a view added here drops out once nothing else references it.
	 * Adding the same view twice has no further effect.
	 */
	public static void addIngoreView(View view) {
		ignoreViews.add(view);
	}

	public static void init(Context context) {
		try {
			// available() is taken as the whole size of the asset, and the loop below reads until
			// that many bytes are in.
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			byte[] data = new byte[in.available()];
			int read = 0;
			while (read < data.length) read += in.read(data, read, data.length - read);
			in.close();
			// Each root member becomes a string; template, config, api and modules are then each
			// parsed again from that text.
			Map<String, String> root = toMap(new String(data, "UTF-8"));
			template_map = toMap(root.get("template"));
			config_map = toMap(root.get("config"));
			api_map = toMap(root.get("api"));
			// baseset is nested inside api, so it is read from api_map and not from the root.
			baseset_map = toMap(api_map.get("baseset"));
			// mAppMap is cleared and refilled in place rather than replaced, so after a second
			// init it holds only the modules of the new file.
			mAppMap.clear();
			Map<String, String> modules = toMap(root.get("modules"));
			for (Map.Entry<String, String> e : modules.entrySet()) {
				Map<String, String> module = toMap(e.getValue());
				// Each module map also carries its own key under "sign", so code that holds only
				// the map can find its sign. A "sign" member in the JSON is overwritten.
				module.put("sign", e.getKey());
				mAppMap.put(e.getKey(), module);
			}
		} catch (Exception e) {
			// Any failure, a missing asset or bad JSON, stops start-up with an unchecked exception
			// that wraps the cause.
			throw new RuntimeException("cannot read " + SETTINGS_FILE, e);
		}
	}

	/** A JSON object's members; nested objects and arrays stay as their JSON text. */
	public static Map<String, String> toMap(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Null, empty text, or text that is not a JSON object all give an empty map, never null,
		// so callers can chain toMap on a missing member.
		if (TextUtils.isEmpty(json)) return map;
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				// JSON null becomes "", so the getters treat it like a missing key and return
				// their default. Numbers and booleans become their text; for example 1 becomes
				// "1".
				map.put(key, value == JSONObject.NULL ? "" : value.toString());
			}
		} catch (Exception e) {
			// not an object: no members
		}
		return map;
	}

	public static Map<String, String> getModuleData(String sign) {
		// A null sign returns null without a lookup. Every getter here accepts a null map and then
		// returns its default.
		return sign == null ? null : mAppMap.get(sign);
	}

	public static String getSingleValue(Map<String, String> map, String key, String def) {
		String value = map == null ? null : map.get(key);
		// An empty value counts as missing, so a key set to "" still gives def.
		return TextUtils.isEmpty(value) ? def : value;
	}

	/** The value at a slash path, or def when the path is missing or empty. */
	public static String getMultiValue(Map<String, String> map, String path, String def) {
		if (map == null || path == null) return def;
		// For "attrs/navBarTitleColor" the first key is read from the map. The text under attrs is
		// then parsed as an object and its navBarTitleColor member is taken.
		String[] keys = path.split("/");
		String value = map.get(keys[0]);
		try {
			for (int i = 1; i < keys.length && value != null; i++) {
				// opt returns null for a missing key instead of throwing. new JSONObject throws
				// when the value is not an object, for example plain text, and the catch turns
				// that into def.
				Object next = new JSONObject(value).opt(keys[i]);
				value = next == null || next == JSONObject.NULL ? null : next.toString();
			}
		} catch (Exception e) {
			value = null;
		}
		return TextUtils.isEmpty(value) ? def : value;
	}

	public static int getMultiNum(Map<String, String> map, String path, int def) {
		// "" as the default makes a missing path fail to parse, so toInt returns def. A value of
		// "12.7" gives 12 through toInt's float fallback.
		return ConvertUtils.toInt(getMultiValue(map, path, ""), def);
	}

	public static int getMultiColor(Map<String, String> map, String path, String defColor) {
		// defColor serves twice: as the default for the path, and again when the configured text
		// is not a colour. If it fails as well, the result is transparent.
		return parseColor(getMultiValue(map, path, defColor), defColor);
	}

	public static int parseColor(String color, String defColor) {
		try {
			// Color.parseColor accepts forms such as "#RRGGBB" and throws on anything else; a null
			// makes trim throw, which is caught the same way.
			return Color.parseColor(color.trim());
		} catch (Exception e) {
			try {
				return Color.parseColor(defColor.trim());
			} catch (Exception e2) {
				return Color.TRANSPARENT;
			}
		}
	}

	/** A module's tab title colours: the app's main colour when selected, grey otherwise. */
	public static ColorStateList getTabTextColor(Map<String, String> module_data) {
		int selected = getMultiColor(template_map, "colorScheme/main", "#333333");
		// The first state set matches selected views and the empty set matches every view, so the
		// selected entry must come first or it would never be used.
		return new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] { selected, Color.parseColor("#999999") });
	}

	/** The API host; a run may point it at its own server. */
	public static String getHost() {
		// getUrl appends the path straight after the host, which is why the default ends with a
		// slash.
		return getSingleValue(config_map, "api_host", "http://127.0.0.1:8787/");
	}

	public static String getUrl(Map<String, String> api_data, String key) {
		return getUrl(api_data, key, null);
	}

	/**
	 * The host, the key's path and "?" with the common parameters (the user's token when logged
	 * in), then params, so that callers can append "&x=y"; "" when the key has no path.
	 */
	public static String getUrl(Map<String, String> api_data, String key, Map<String, String> params) {
		// key may be a slash path into api_data, for example "userInfo/m_membersign".
		String path = getMultiValue(api_data, key, "");
		if (TextUtils.isEmpty(path)) return "";
		// A path that starts with http is taken as absolute and skips the host.
		StringBuilder url = new StringBuilder(path.startsWith("http") ? path : getHost() + path);
		// If the path already has a query, the common parameters are joined with & instead of a
		// second ?. For example, path "a?x=1" gives "...a?x=1&appid=...".
		url.append(url.indexOf("?") < 0 ? "?" : "&");
		url.append("appid=").append(Util.encode(getSingleValue(config_map, "appid", "")));
		url.append("&appkey=").append(Util.encode(getSingleValue(config_map, "appkey", "")));
		// The token is read on each call, so a URL built before login carries no access_token.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			url.append("&access_token=").append(Util.encode(Variable.SETTING_USER_TOKEN));
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Only the values are encoded; the keys are appended as they are.
				url.append('&').append(e.getKey()).append('=').append(Util.encode(e.getValue()));
			}
		}
		return url.toString();
	}

	/** How the app lays out its modules: the template's "mainUI", tabbed by default. */
	public static MainUI getMainUI() {
		try {
			// valueOf is case-sensitive and throws for a name that is not in MainUI, and the catch
			// falls back to tabbed.
			return MainUI.valueOf(getSingleValue(template_map, "mainUI", MainUI.tabbed.name()));
		} catch (IllegalArgumentException e) {
			return MainUI.tabbed;
		}
	}

	/** Whether the module is reached from the "more" list rather than being a main module. */
	public static boolean isMoreModule(String sign) {
		// Through getModuleData, a null or unknown sign gives a null map, so the value is "0" and
		// the result is false.
		return ConvertUtils.toBoolean(getMultiValue(getModuleData(sign), "attrs/isMoreModule", "0"));
	}

	/** Whether the app shows the weather (the template's "hasWeather"). */
	public static boolean isHasWeather() {
		return isOn("hasWeather");
	}

	/** Whether the app has a user centre (the template's "hasUserCenter"). */
	public static boolean isHasUserCenter() {
		return isOn("hasUserCenter");
	}

	/**
	 * The page of a module (the bundle's "sign"), from its configured "ui", the bundle as its
	 * arguments; an empty page when the module names no page that the app holds.
	 */
	public static Fragment getFragment(Bundle bundle) {
		// bundle must not be null. Its sign picks the module, and ui is a simple class name that
		// Go2Util.getClassName resolves.
		String ui = getSingleValue(getModuleData(bundle.getString("sign")), "ui", "");
		Fragment fragment;
		try {
			// The class needs a no-argument constructor and must be a Fragment. A missing class, a
			// failing constructor or a wrong type (ClassCastException) all give the blank
			// Fragment.
			fragment = (Fragment) Class.forName(Go2Util.getClassName(ui)).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			fragment = new Fragment();
		}
		// The whole bundle, sign included, becomes the page's arguments.
		fragment.setArguments(bundle);
		return fragment;
	}

	/** The day's check-in of the logged-in user (a login first when logged out). */
	public static void checkInBase(final Context context, final String sign) {
		// With no token the user is sent to login, and the listener reruns the whole check-in once
		// login succeeds, this time with a token.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
				@Override
				public void onLoginSuccess(Context ctx) {
					checkInBase(context, sign);
				}
			});
			return;
		}
		// request sends a GET, and its URL carries the token that getUrl adds.
		DataRequestUtil.getInstance(context).request(getUrl(api_map, "userInfo/m_membersign"), new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A reply that fails ValidateHelper.isValidData ends here without a check-in
				// toast.
				if (!ValidateHelper.isValidData(context, response)) return;
				String status = "";
				try {
					status = JsonUtil.getCheckInBean(response).getStatus();
				} catch (Exception e) {
					// no status: not checked in
				}
				// Only status "1" counts as success. A missing status or a parse failure leaves
				// "", which shows the failure toast.
				if ("1".equals(status)) {
					CustomToast.showToast(context, "签到成功", CustomToast.SUCCESS);
				} else {
					CustomToast.showToast(context, "签到失败！", CustomToast.FAILURE);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// A network or HTTP error shows the same failure toast as a refused check-in.
				CustomToast.showToast(context, "签到失败！", CustomToast.FAILURE);
			}
		});
	}

	/** A feature switch of the template ("1" on). */
	private static boolean isOn(String key) {
		// A missing or empty switch reads as "0", which is off. Only "1" or "true" (in any case)
		// turns a switch on.
		return ConvertUtils.toBoolean(getMultiValue(template_map, key, "0"));
	}

	public static boolean isHasMeiTu() {
		return isOn("hasMeiTu");
	}

	public static boolean isHasJiFen() {
		return isOn("hasJiFen");
	}

	public static boolean isHasGlod() {
		return isOn("hasGold");
	}

	public static boolean isHasMessage() {
		return isOn("hasMessage");
	}

	public static boolean isHasVersion() {
		return isOn("hasVersion");
	}
}
