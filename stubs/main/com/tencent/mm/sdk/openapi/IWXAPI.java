/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: a plain stand-in with the
 * members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
