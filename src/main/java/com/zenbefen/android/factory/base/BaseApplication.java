/*
 * Runs once per process before any page starts. It stores itself for getInstance, records the
 * screen size in Variable and loads the configuration. It then fills Variable with the restored
 * user, the saved switches and the app's identity, which the rest of the app reads.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.PushUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

/**
 * The app: loads the configuration at start, and the logged-in user and the switches kept by the
 * last run.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code running in the steps below can already reach getInstance.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;
		// Runs before the lookups below that read the ConfigureUtils maps.
		ConfigureUtils.init(this);
		List<UserBean> users = Util.getFinalDb().findAll(UserBean.class);
		if (!users.isEmpty()) {
			// Only the first stored user is restored; with none, this step is skipped.
			UserSettingUtil.saveUserInfo(null, users.get(0));
		}
		SharedPreferenceService sp = new SharedPreferenceService(this);
		// Defaults when nothing was saved: pictures are shown without wifi, and notifications are
		// on.
		Variable.NO_WIFI_NO_PIC = sp.get("No_Wifi_No_Pic", false);
		Variable.IS_RECEIVE_NOTIFY = sp.get(PushUtil.IS_RECEIVE_NOTIFY, true);
		Variable.CUSTOM_ID = ConfigureUtils.getSingleValue(ConfigureUtils.config_map, "custom_id", "");
		Variable.APP_VERSION_NAME = Util.getVersionName(this);
	}
}
