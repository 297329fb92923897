/*
 * LocationUtil fills only the latitude and longitude of the BDLocation it passes.
 */
package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/** The answer to LocationUtil.getLocation. */
public interface CurrentLocationListener {
	void onReceiveLocationSuccess(BDLocation location);

	void onReceiveLocationFail();
}
