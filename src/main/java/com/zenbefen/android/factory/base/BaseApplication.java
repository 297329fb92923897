package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The app: loads the configuration at start.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;
		ConfigureUtils.init(this);
		Variable.CUSTOM_ID = ConfigureUtils.getSingleValue(ConfigureUtils.config_map, "custom_id", "");
		Variable.APP_VERSION_NAME = Util.getVersionName(this);
	}
}
