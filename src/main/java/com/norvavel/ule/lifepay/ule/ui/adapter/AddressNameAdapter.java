/*
 * Shared base of the province, city and area lists. Each subclass supplies only nameOf, and
 * getView writes that name into the row that ArrayAdapter built.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** A list of address parts (provinces, cities, areas), one name a row. */
abstract class AddressNameAdapter<T> extends ArrayAdapter<T> {

	AddressNameAdapter(Context context, int resource, List<T> items) {
		// A resource of 0 falls back to the platform's one-line text row.
		super(context, resource == 0 ? android.R.layout.simple_list_item_1 : resource, items);
	}

	abstract String nameOf(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's root view must be a TextView; ArrayAdapter's default text is then overwritten
		// with nameOf.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(nameOf(getItem(position)));
		return view;
	}
}
