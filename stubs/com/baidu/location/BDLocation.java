// Stand-in for the Baidu location SDK (com.baidu.location), which no public registry serves:
// only the members the life SDK calls. A fix carries the coordinates of the device's last known
// position; the address parts are null, as the real SDK leaves them when it has no address.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
