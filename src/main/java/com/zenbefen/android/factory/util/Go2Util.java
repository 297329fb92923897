/*
 * Parses a route into a module sign, a page name and query parameters. It then starts the activity
 * PACKAGE + "." + name + "Activity", with every parameter and the sign as string extras. The other
 * go methods only build a route and a bundle and call goTo, so they share its rules. An http(s)
 * outlink opens the Web page. A route with no page opens the module's detail page when an id is
 * present, and Main otherwise. A missing activity is logged, not thrown. getClassName resolves
 * simple names in the same packages for ConfigureUtils.getFragment.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Routes: join(sign, page, params) writes "sign#Page?k=v"; goTo opens the page "Page" as the
 * activity PageActivity, or with no page the module itself (its configured item page when an id is
 * given, else its fragment in MainActivity). An outlink wins over the route: a web address opens
 * the "Web" page, anything else is a route.
 */
public class Go2Util {
	private static final String PACKAGE = "com.zenbefen.android.factory";
	private static final String[] PACKAGES = { PACKAGE, PACKAGE + ".bean" };

	public static String join(String sign, String name, Map<String, String> params) {
		// join("news", "Detail", {id: "7"}) gives "news#Detail?id=7". Only the values are
		// Uri-encoded, so keys must not contain & or =.
		StringBuilder route = new StringBuilder(sign == null ? "" : sign).append('#').append(name == null ? "" : name);
		if (params != null && !params.isEmpty()) {
			char sep = '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				route.append(sep).append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
				sep = '&';
			}
		}
		return route.toString();
	}

	public static void goTo(Context context, String route, String outLink, String title, Bundle bundle) {
		if (!TextUtils.isEmpty(outLink)) {
			// The sign still comes from the route, so the Web page knows its module. An explicit
			// title wins over one already in the bundle.
			if (outLink.startsWith("http://") || outLink.startsWith("https://")) {
				Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
				extras.putString("url", outLink);
				extras.putString("title", TextUtils.isEmpty(title) ? extras.getString("title", "") : title);
				start(context, getSign(route), "Web", extras);
				return;
			}
			// Any other outlink replaces the route entirely, so it must itself be written as a
			// route.
			route = outLink;
		}
		if (TextUtils.isEmpty(route)) return;
		// The query is placed behind a dummy URI so that Uri decodes the values that join encoded;
		// with no "?" there are no parameters.
		Uri uri = Uri.parse("route://x/?" + (route.contains("?") ? route.substring(route.indexOf('?') + 1) : ""));
		String sign = getSign(route);
		String path = route.contains("?") ? route.substring(0, route.indexOf('?')) : route;
		// "news#Detail?id=7" gives sign "news", path "news#Detail" and name "Detail"; "news" alone
		// gives an empty name.
		String name = path.contains("#") ? path.substring(path.indexOf('#') + 1) : "";
		Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
		for (String key : uri.getQueryParameterNames()) {
			// A query key overwrites the same key from the bundle. For a repeated key,
			// getQueryParameter returns the first value.
			extras.putString(key, uri.getQueryParameter(key));
		}
		if (TextUtils.isEmpty(name)) {
			String detail = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "detail", "");
			// The module's detail page is used only when an id was given and detail is configured;
			// otherwise the module opens in Main.
			name = extras.containsKey("id") && !TextUtils.isEmpty(detail) ? detail : "Main";
		}
		start(context, sign, name, extras);
	}

	/** Opens the module's comment page on the content the bundle names; isWrite: straight to writing one. */
	public static void goToComment(Context context, String sign, boolean isWrite, Bundle bundle) {
		Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
		extras.putBoolean("isWrite", isWrite);
		goTo(context, join(sign, "Comment", null), "", "", extras);
	}

	/** Opens what a tapped push names, as goTo does: the module's item id, or the outlink. */
	public static void goToForPush(Context context, String module_id, String id, String outlink) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(id)) bundle.putString("id", id);
		// The empty page name makes goTo pick the detail page when id is set and Main otherwise. A
		// web outlink opens Web instead.
		goTo(context, join(module_id, "", null), outlink, "", bundle);
	}

	private static String getSign(String route) {
		if (route == null) return "";
		int end = route.indexOf('#');
		// A route with no # is taken to be a sign alone.
		return end < 0 ? route : route.substring(0, end);
	}

	/** Opens the page name of the module sign for a result, with the bundle and params as extras. */
	public static void startDetailActivityForResult(Context context, String sign, String name, Map<String, String> params, Bundle bundle, int requestCode) {
		Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				extras.putString(e.getKey(), e.getValue());
			}
		}
		start(context, sign, name, extras, requestCode);
	}

	private static void start(Context context, String sign, String name, Bundle extras) {
		start(context, sign, name, extras, -1);
	}

	private static void start(Context context, String sign, String name, Bundle extras, int requestCode) {
		// sign is put last, so it overwrites any sign from the bundle or the params.
		extras.putString("sign", sign);
		Intent intent = new Intent();
		intent.setClassName(context, PACKAGE + "." + name + "Activity");
		intent.putExtras(extras);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// A result is requested only from an activity. From any other context, or with
			// requestCode -1, the page starts plainly and no result comes back.
			if (requestCode >= 0 && context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			// A missing page is logged and ignored, so a bad route does nothing visible.
			Log.w("Go2Util", "no page " + name, e);
		}
	}

	/** The full name of a class of the app's packages, by its simple name. */
	public static String getClassName(String simpleName) {
		// Packages are tried in order, so a name in the main package wins over one in .bean.
		// Class.forName also loads and initialises the class it finds.
		for (String pkg : PACKAGES) {
			try {
				return Class.forName(pkg + "." + simpleName).getName();
			} catch (ClassNotFoundException e) {
				// not in this package
			}
		}
		// With no match, the main-package name is returned anyway, so the caller's own
		// Class.forName then fails.
		return PACKAGE + "." + simpleName;
	}

	/** The user centre page. */
	public static void goUserCenterActivity(Context context, String sign) {
		goTo(context, join(sign, "UserCenter", null), "", "", null);
	}

	/** The QR-code scanner. */
	public static void gotoEWM(Context context) {
		// The empty sign makes the route "#EWM", so the scanner opens with sign "".
		goTo(context, join("", "EWM", null), "", "", null);
	}

	public static void goLoginActivity(Context context, String sign) {
		goTo(context, join(sign, "Login", null), "", "", null);
	}

	/** The share page with the bundle's title, content and link, and the share settings. */
	public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
		Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
		if (shareMap != null) {
			// Share settings overwrite bundle entries with the same key.
			for (Map.Entry<String, String> e : shareMap.entrySet()) extras.putString(e.getKey(), e.getValue());
		}
		goTo(context, join(sign, "Share", null), "", "", extras);
	}
}
