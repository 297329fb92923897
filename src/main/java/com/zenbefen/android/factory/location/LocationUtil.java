/*
 * Picks GPS when it is enabled, else the network provider, and asks that provider for a single
 * update on the main looper. The android Location it gets is turned into a BDLocation for the
 * listener. A missing provider or permission goes to onReceiveLocationFail instead.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;

/**
 * One fix of the device's location, from GPS or else the network.
 */
public class LocationUtil {
	public static void getLocation(Context context, final CurrentLocationListener listener) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		// This failure is reported at once on the calling thread, while a success comes later on
		// the main thread.
		if (provider == null) {
			listener.onReceiveLocationFail();
			return;
		}
		try {
			manager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					BDLocation bdLocation = new BDLocation();
					bdLocation.setLatitude(location.getLatitude());
					bdLocation.setLongitude(location.getLongitude());
					listener.onReceiveLocationSuccess(bdLocation);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			listener.onReceiveLocationFail();
		}
	}
}
