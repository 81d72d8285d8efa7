/*
 * Read-only serializable record of a mailing address: the chosen Province, City and Area, the
 * detail text and the postcode, plus a list of City and a list of Area stored next to them. All
 * fields are final and set only in the constructor. The lists are kept as the same objects that
 * were passed in.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.Province;

import java.io.Serializable;
import java.util.List;

/** The last mailing address of a flight order, kept to fill the next order's form. */
public class BackupAddress implements Serializable {
	/**
	 * Fixed at 1, so a stored instance can still be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final Province province;
	private final City city;
	private final Area area;
	private final String detailAddress;
	private final String postCode;
	/**
	 * Serializing this object also serializes these lists and the Province, City and Area values,
	 * so their element types must be Serializable or writing fails.
	 */
	private final List<City> mCity;
	private final List<Area> mArea;

	public BackupAddress(Province province, City city, Area area, String detailAddress, String postCode,
			List<City> mCity, List<Area> mArea) {
		this.province = province;
		this.city = city;
		this.area = area;
		this.detailAddress = detailAddress;
		this.postCode = postCode;
		this.mCity = mCity;
		this.mArea = mArea;
	}

	public Province getProvince() {
		return province;
	}

	public City getCity() {
		return city;
	}

	public Area getArea() {
		return area;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public String getPostCode() {
		return postCode;
	}

	public List<City> getmCity() {
		return mCity;
	}

	public List<Area> getmArea() {
		return mArea;
	}
}
