/*
 * Stand-in for the Sina Weibo sign-in SDK (com.sina.weibo.sdk), which can't be had: a plain
 * stand-in with the members the app calls.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
