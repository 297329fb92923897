/*
 * One process-wide instance holds the application context and at most one waiting listener; a
 * later goLogin replaces a listener that is still waiting.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.util.Go2Util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Login: goLogin opens the module's "Login" page and keeps the listener until a login succeeds
 * (loginSuccess). register/unregister put a page on the app's event bus, whose String events reach
 * its onEventMainThread(String).
 */
public class LoginUtil {
	private static LoginUtil instance;
	private Context mContext;
	private ILoginListener loginListener;

	private LoginUtil(Context context) {
		// The application context is kept rather than the caller's, so the singleton keeps no page
		// alive.
		mContext = context.getApplicationContext();
	}

	public static synchronized LoginUtil getInstance(Context context) {
		if (instance == null) instance = new LoginUtil(context);
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public void register(Object subscriber) {
		try {
			// EventBus throws when the same subscriber registers twice, hence the check.
			if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
		} catch (EventBusException e) {
			// a page without onEvent methods has nothing to receive
		}
	}

	public void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void goLogin(String sign, ILoginListener listener) {
		loginListener = listener;
		// The listener is stored before the page opens, ready for that page's call to
		// loginSuccess.
		Go2Util.goTo(mContext, Go2Util.join(sign, "Login", null), "", "", new Bundle());
	}

	/** The login page's report of a successful login: the waiting listener is called once. */
	public void loginSuccess(Context context) {
		ILoginListener listener = loginListener;
		// Cleared before the call, so a goLogin made inside onLoginSuccess keeps its new listener,
		// and a second loginSuccess calls no one.
		loginListener = null;
		if (listener != null) listener.onLoginSuccess(context);
	}
}
