package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;

import net.tsz.afinal.db.FinalDb;

import java.net.URLEncoder;

public class Util {
	public static final String DB_NAME = "factory.db";

	public static FinalDb getFinalDb() {
		return FinalDb.create(BaseApplication.getInstance(), DB_NAME);
	}

	public static int toDip(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return toDip(dp);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null) view.setVisibility(visibility);
	}

	/** The address of the picture url for a box of width x height: the server keeps one size, so url itself. */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		return url == null ? "" : url;
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static TextView getNewTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextSize(15);
		textView.setSingleLine();
		return textView;
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The reply cached under url (a DBListBean or DBDetailBean), or null. */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
		return fdb.findById(url, clazz);
	}

	/** Caches a reply under its url, with the time it was saved. */
	public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
		try {
			Object bean = clazz.getDeclaredConstructor().newInstance();
			clazz.getMethod("setId", String.class).invoke(bean, url);
			clazz.getMethod("setData", String.class).invoke(bean, data);
			clazz.getMethod("setSave_time", String.class).invoke(bean, String.valueOf(System.currentTimeMillis()));
			fdb.deleteById(clazz, url);
			fdb.save(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz + " is no reply cache", e);
		}
	}
}
