package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Called once the user has logged in.
 */
public interface ILoginListener {
	void onLoginSuccess(Context context);
}
