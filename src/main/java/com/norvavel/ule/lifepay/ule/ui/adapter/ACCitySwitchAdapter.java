/*
 * Lists one province's cities by name for the city switch. The province name is fixed at
 * construction, while setLifeArea can swap the city list. Clicking a row reports the province name
 * together with that row's city name to the listener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/** The cities of the province opened in the city switch; tapping one picks it. */
public class ACCitySwitchAdapter extends BaseAdapter {

	public interface ICitySelectListener {
		void setSelectCity(String province, String city);
	}

	private final Context context;
	private final int layout;
	private final String provinceName;
	private List<City> cities;
	private ICitySelectListener listener;

	public ACCitySwitchAdapter(Context context, int layout, List<City> cities, String provinceName) {
		this.context = context;
		this.layout = layout;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.cities = cities == null ? new ArrayList<City>() : cities;
		this.provinceName = provinceName;
	}

	public void setICitySelectListener(ICitySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the whole list and redraws it; null is again turned into an empty list.
	 */
	public void setLifeArea(List<City> cities) {
		this.cities = cities == null ? new ArrayList<City>() : cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public City getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their inflated layout; the text and the click listener are both set
		// again below for the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		final City city = cities.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.accity_name_tv);
		name.setText(city.cityName);
		// The listener field is read at click time, so a listener set after the rows are drawn
		// still gets the clicks; with none, a click does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setSelectCity(provinceName, city.cityName);
				}
			}
		});
		return convertView;
	}
}
