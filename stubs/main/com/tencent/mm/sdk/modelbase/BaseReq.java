/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: a plain stand-in with the
 * members the app calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
