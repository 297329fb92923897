package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;

import net.tsz.afinal.db.FinalDb;

import java.io.File;
import java.io.IOException;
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

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/** "1" for a debuggable build, else "0". */
	public static String getDebug() {
		return (BaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
	}

	public static String getDeviceToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's storage folder, with a trailing "/". */
	public static String getPath() {
		Context context = BaseApplication.getInstance();
		File root = context.getExternalFilesDir(null);
		return (root == null ? context.getFilesDir() : root).getAbsolutePath() + "/";
	}

	/** The body of a GET, on the calling thread. */
	public static String loadUrl(String url) throws IOException {
		return DataRequestUtil.load(url, null);
	}
}
