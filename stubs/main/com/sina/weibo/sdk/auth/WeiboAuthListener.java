/*
 * Stand-in for the Sina Weibo sign-in SDK (com.sina.weibo.sdk), which can't be had: a plain
 * stand-in with the members the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
