/*
 * App-wide values held as public static fields that any class may reassign. The defaults here
 * stand until code elsewhere overwrites them.
 */
package com.zenbefen.android.factory.variable;

/**
 * App-wide state: the screen size, the logged-in user, the switches and the platforms' app keys.
 */
public class Variable {
	/**
	 * The row styles size their pictures from WIDTH; for example, ItemView5 gets 480 * 3 / 4 = 360
	 * px high at the default.
	 */
	public static int WIDTH = 480;
	public static int HEIGHT = 800;
	public static float DESITY = 1.5f;

	/**
	 * Empty strings are the not-set value. CommentListNewItemLayout passes SETTING_USER_ID to
	 * SupportUtil.isSupported to find the user's earlier praise.
	 */
	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_NAME = "";
	public static String SETTING_USER_TOKEN = "";
	public static String SETTING_USER_AVATAR = "";
	public static String SETTING_USER_MOBILE = "";
	public static String SETTING_USER_TYPE = "";
	public static String SETTING_USER_EMAIL = "";
	public static String IS_EXIST_PASSWORD = "";
	public static String user_name = "";
	public static String pwd = "";

	/** Kept in the settings under "No_Wifi_No_Pic" and "Is_Receive_Notify". */
	public static boolean NO_WIFI_NO_PIC = false;
	public static boolean IS_RECEIVE_NOTIFY = true;

	public static String SHARE_URL_DEFAULT = "";
	public static String TENCENT_ZONE_APP_ID = "101000001";
	public static String SINA_SUNSUMER_KEY = "2000000001";
	public static String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static String WEIXIN_APP_ID = "wx0000000000000001";
	public static String WEIXIN_SECRET = "factorywxsecret";

	public static String CUSTOM_ID = "";
	public static String APP_VERSION_NAME = "";
	/** The theme colour, as Color.parseColor reads it. */
	public static String colorScheme = "#c00000";
	/** A horizontal swipe on the video longer than this many px seeks. */
	public static int LEFT_RIGHT_DISTANCE = 50;
	public static boolean VIDEO_CAN_GESTURE = true;
	/** The audio float window shows as the small round sign. */
	public static boolean IS_SHOW_FLOATWINDOWS_EYES = false;
	public static String OPENSHOWQUICKENTRY = "0";
}
