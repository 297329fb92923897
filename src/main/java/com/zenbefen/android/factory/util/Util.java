/*
 * App-wide helpers: dp conversion, a FinalDb reply cache keyed by URL, network and package
 * queries, time text, a double-click guard and the audio float window. Many reach the application
 * through BaseApplication.getInstance() instead of a passed context; save replaces the cached row
 * for a URL and find reads it back.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.util.Log;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService2;

import net.tsz.afinal.db.FinalDb;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class Util {
	public static final String DB_NAME = "factory.db";

	public static FinalDb getFinalDb() {
		// Opens the database by file name with the application context, so no activity is needed.
		return FinalDb.create(BaseApplication.getInstance(), DB_NAME);
	}

	public static int toDip(float dp) {
		// Multiplies by the system density and rounds half up: 1 dp at density 1.5 is 1.5 + 0.5 =
		// 2 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return toDip(dp);
	}

	public static boolean isEmpty(String s) {
		// Null, "" and the four-letter text "null" all count as empty.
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

	/** A line in the log under tag. */
	public static void logt(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** A size given for a screen 320 wide, in pixels of this screen. */
	public static int parseSize320(int size) {
		// Integer maths, multiplying first: 100 on a screen 720 px wide gives 100 * 720 / 320 =
		// 225.
		return size * Variable.WIDTH / 320;
	}

	/** The picture at url as the image host gives it at width x height px; "" for none. */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		if (isEmpty(url)) return "";
		// Adds w and h as query parameters, joined with "&" when the URL already has a query:
		// "a.jpg?x=1" at 200 x 100 becomes "a.jpg?x=1&w=200&h=100".
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
	}

	public static TextView getNewTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextSize(15);
		textView.setSingleLine();
		return textView;
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The reply cached under url (a DBListBean or DBDetailBean), or null. */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
		// The cached row's id is the URL itself, so the lookup is one primary-key find.
		return fdb.findById(url, clazz);
	}

	/** Caches a reply under its url, with the time it was saved. */
	public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
		try {
			// clazz needs a no-argument constructor and public setId, setData and setSave_time
			// taking a String; otherwise IllegalArgumentException is thrown.
			Object bean = clazz.getDeclaredConstructor().newInstance();
			clazz.getMethod("setId", String.class).invoke(bean, url);
			clazz.getMethod("setData", String.class).invoke(bean, data);
			clazz.getMethod("setSave_time", String.class).invoke(bean, String.valueOf(System.currentTimeMillis()));
			// Deleting the URL's row first keeps one cached reply per URL, stamped with the latest
			// save time.
			fdb.deleteById(clazz, url);
			fdb.save(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz + " is no reply cache", e);
		}
	}

	/**
	 * Tints the status bar in the colour of the module's action bar (color, when not 0), so that the
	 * page reaches the top of the screen in one colour.
	 */
	public static SystemBarTintManager initBarForLollipop(Activity activity, int color, View view, String sign) {
		if (activity == null) return null;
		SystemBarTintManager manager = new SystemBarTintManager(activity);
		// A non-zero color wins; else the module's attrs/navBarBackground, defaulting to the
		// template's navBarBackground, which itself defaults to #c00000.
		manager.setStatusBarTintColor(color != 0 ? color : ConfigureUtils.getMultiColor(ConfigureUtils.getModuleData(sign), "attrs/navBarBackground",
				ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navBarBackground", "#c00000")));
		return manager;
	}

	/** Sizes the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) to w x h px. */
	public static void setCompoundDrawables(TextView textView, int w, int h, int index) {
		Drawable[] drawables = textView.getCompoundDrawables();
		// Bounds are set before setCompoundDrawables, which uses them as they are; all four go
		// back so the others stay. An index outside 0..3 throws.
		if (drawables[index] == null) return;
		drawables[index].setBounds(0, 0, w, h);
		textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			// A lookup failure yields an empty PackageInfo, so callers get a null versionName or
			// versionCode 0 instead of an exception.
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

	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String generateTime(long time) {
		// Drops the milliseconds, then splits: 3725000 ms is 3725 s, "1:02:05"; 65000 ms gives
		// "01:05".
		long total = time / 1000;
		long seconds = total % 60, minutes = total / 60 % 60, hours = total / 3600;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/** The seconds that a generateTime text shows; 0 for other text. */
	public static long reGenerateTime(String time) {
		long seconds = 0;
		try {
			// Each part multiplies the running total by 60 before being added, so "1:02:05" gives
			// (1 * 60 + 2) * 60 + 5 = 3725; a non-number part or a null text gives 0.
			for (String part : time.trim().split(":")) {
				seconds = seconds * 60 + Long.parseLong(part);
			}
		} catch (Exception e) {
			return 0;
		}
		return seconds;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the full class name of each running service; on recent Android versions the
		// list holds only the app's own services.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) return true;
		}
		return false;
	}

	/**
	 * Shared by every caller, so taps on different views count against one another.
	 */
	private static long lastClickTime;

	/** True when the previous call was less than 800 ms ago. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long gap = time - lastClickTime;
		// Every call records its time, so taps 500 ms apart keep returning true after the first.
		lastClickTime = time;
		return gap > 0 && gap < 800;
	}

	/**
	 * The first float window, the quick entry, has no view in the project; a module page shows only
	 * the audio window (showFloatView2).
	 */
	public static void showFloatView(String sign, Fragment fragment) {
	}

	/** Shows the audio float window over a shown module page while an audio plays. */
	public static void showFloatView2(String sign, Fragment fragment) {
		// A fragment not attached to an activity gives no context, so nothing starts.
		if (fragment.getActivity() == null) return;
		Context context = fragment.getActivity().getApplicationContext();
		SharedPreferences audios = context.getSharedPreferences(AudioService.PREFS, Context.MODE_PRIVATE);
		// AudioService's preferences hold the playing state under "play"; only "play" and
		// "playing" start the float window service.
		String play = audios.getString("play", "");
		if ("play".equals(play) || "playing".equals(play)) {
			context.startService(new Intent(context, FloatWindowService2.class));
		}
	}
}
