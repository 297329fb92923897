package com.zenbefen.android.factory.variable;

/**
 * App-wide state: the screen size and the logged-in user.
 */
public class Variable {
	public static int WIDTH = 480;
	public static int HEIGHT = 800;
	public static float DESITY = 1.5f;

	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_NAME = "";
	public static String SETTING_USER_TOKEN = "";
	public static String SETTING_USER_AVATAR = "";
	public static String SETTING_USER_MOBILE = "";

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
