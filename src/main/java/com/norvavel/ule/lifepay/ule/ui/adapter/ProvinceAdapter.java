/*
 * Shows each Province by its provinceName in the base list's single-text rows, with no state of
 * its own.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;

import com.norvavel.ule.common.base.domain.Province;

import java.util.List;

/** The provinces of the area picker. */
public class ProvinceAdapter extends AddressNameAdapter<Province> {

	public ProvinceAdapter(Context context, int resource, List<Province> provinces) {
		super(context, resource, provinces);
	}

	@Override
	String nameOf(Province item) {
		return item.provinceName;
	}
}
