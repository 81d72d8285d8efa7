package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (not served by any registry): one position fix.
 */
public interface TencentLocation {

	int ERROR_OK = 0;
	int ERROR_NETWORK = 1;
	int ERROR_UNKNOWN = 404;

	String getProvider();

	double getLatitude();

	double getLongitude();

	float getAccuracy();

	float getBearing();
}
