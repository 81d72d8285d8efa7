package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK: told of each fix (or of its failure) and of status
 * changes.
 */
public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
