/*
 * Adapter that shows a list of DynamicFlightInfo, one row per flight, with its airline and number,
 * planned times, airports and status. setData replaces the list and refreshes the view. Each bind
 * attaches a new click listener to the status text, and that listener hands the row's item to the
 * OnItemClick set through setOnStateClick.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/** Flights between two cities with their status; tapping the status opens the flight. */
public class DynamicAdapter extends BaseAdapter {

	public interface OnItemClick {
		void onClick(View view, DynamicFlightInfo data);
	}

	private final Context context;
	private List<DynamicFlightInfo> data = new ArrayList<DynamicFlightInfo>();
	/**
	 * May be null; a tap on the status then does nothing.
	 */
	private OnItemClick stateClick;

	public DynamicAdapter(Context context) {
		this.context = context;
	}

	public void setOnStateClick(OnItemClick click) {
		stateClick = click;
	}

	public void setData(List<DynamicFlightInfo> list) {
		// A null list is swapped for an empty one, so getCount and getView never meet null. A
		// non-null list is kept as the same object, not copied.
		data = list == null ? new ArrayList<DynamicFlightInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DynamicFlightInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ulife_dynamic_list_item, parent, false);
		}
		// The final local is captured by this bind's listener. Because a recycled row gets a new
		// listener on each bind, its status tap reports the item it shows now.
		final DynamicFlightInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.dynamic_item_flight)).setText(info.airline + info.flightno);
		((TextView) convertView.findViewById(R.id.dynamic_item_time)).setText(info.planTakeofTime + " - " + info.planArriveTime);
		((TextView) convertView.findViewById(R.id.dynamic_item_airport)).setText(info.depAirport + " - " + info.arrAirport);
		TextView state = (TextView) convertView.findViewById(R.id.dynamic_item_state);
		state.setText(info.status);
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stateClick != null) {
					stateClick.onClick(v, info);
				}
			}
		});
		return convertView;
	}
}
