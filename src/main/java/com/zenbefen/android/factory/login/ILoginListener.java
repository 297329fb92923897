/*
 * onLoginCancel is a default method, so implementers may override onLoginSuccess alone.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Called once the user has logged in, or has left the login page without.
 */
public interface ILoginListener {
	void onLoginSuccess(Context context);

	default void onLoginCancel(Context context) {
	}
}
