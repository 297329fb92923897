package com.zenbefen.android.factory;

/**
 * The phone-check page's extras (the page itself is not in the project).
 */
public class MobileCheckActivity {
	/** Boolean extra: the page binds a phone to the logged-in user. */
	public static final String IS_FROM_BIND = "IS_FROM_BIND";
}
