// Stand-in for the AMap location SDK's AMapLocation: a located point.
package com.amap.api.location;

public class AMapLocation {
	private final double latitude, longitude;

	public AMapLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
