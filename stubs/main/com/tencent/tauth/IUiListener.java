/*
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had: a plain stand-in with the members the
 * app calls.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
