/*
 * Stand-in for the Baidu location SDK's BDLocation, which no registry serves: a location fix with
 * the members that the app calls. The app gets its fixes from Android's LocationManager
 * (location.LocationUtil).
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
