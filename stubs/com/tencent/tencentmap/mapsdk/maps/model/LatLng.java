package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Stand-in for the Tencent vector map SDK (not served by any registry): a latitude/longitude pair.
 */
public class LatLng {

	public double latitude;
	public double longitude;

	public LatLng() {
	}

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
