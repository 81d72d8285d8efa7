/*
 * Shows each Area by its areaName.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;

import com.norvavel.ule.common.base.domain.Area;

import java.util.List;

/** The areas of one city (getCity) in the area picker. */
public class AreaAdapter extends AddressNameAdapter<Area> {
	/**
	 * The city is only held here for the caller through setCity and getCity; drawing the rows
	 * never reads it.
	 */
	private String city;

	public AreaAdapter(Context context, int resource, List<Area> areas) {
		super(context, resource, areas);
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	@Override
	String nameOf(Area item) {
		return item.areaName;
	}
}
