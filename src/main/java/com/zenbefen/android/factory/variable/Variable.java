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
}
