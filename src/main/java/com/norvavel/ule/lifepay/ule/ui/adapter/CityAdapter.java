/*
 * Shows each City by its cityName.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;

import com.norvavel.ule.common.base.domain.City;

import java.util.List;

/** The cities of one province (getProvince) in the area picker. */
public class CityAdapter extends AddressNameAdapter<City> {
	/**
	 * The province is kept only for callers through setProvince and getProvince; nothing in this
	 * adapter reads it when drawing rows.
	 */
	private String province;

	public CityAdapter(Context context, int resource, List<City> cities) {
		super(context, resource, cities);
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	@Override
	String nameOf(City item) {
		return item.cityName;
	}
}
