/*
 * Builds one picker page for a flight list filter and returns the tapped choice to the caller.
 * onCreate reads the extras, sets the title, inflates the container and then fills it with rows,
 * in that order because addRow needs the container. Each row captures its own result key and
 * value, and tapping it finishes with RESULT_OK. Cabin rows come from string resources, airline
 * rows from the shared FilterHelper, and time rows from TIMES.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One filter of the flight list, by "filter_type": 1000 departure time, 1002 cabin, 1003 airline.
 * Tapping a row returns it (result_time, result_seat or result_company; no extra for "not
 * limited"). The current choice comes in as "chooseinfoflag" (the shown text, "dep/arr" for
 * airports) or "filter_seat_type".
 */
public class FlightSubFilterActivity extends BaseActivity {

	/**
	 * Four six-hour departure windows. A window's row is marked chosen only when its text equals
	 * the incoming choice exactly.
	 */
	public static final String[] TIMES = { "00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00" };

	protected FilterHelper filterHelper;
	protected int filterType;
	protected String chooseInfo;
	protected String seatType;
	protected String depairport;
	protected String arrairport;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		requestTitleBar().setTitle(getTitleText());
		initView();
		setFilter();
	}

	protected void getIntentData() {
		Intent intent = getIntent();
		filterHelper = FilterHelper.getInstance();
		// Defaults to 1000, so a missing type gets the time title and the time rows.
		filterType = intent.getIntExtra("filter_type", 1000);
		seatType = intent.getStringExtra("filter_seat_type");
		chooseInfo = intent.getStringExtra("chooseinfoflag");
		// Splits at the first slash, so "X/Y/Z" gives depairport "X" and arrairport "Y/Z". Without
		// a slash both stay null.
		if (chooseInfo != null && chooseInfo.contains("/")) {
			depairport = chooseInfo.substring(0, chooseInfo.indexOf('/'));
			arrairport = chooseInfo.substring(chooseInfo.indexOf('/') + 1);
		}
	}

	/**
	 * Any type other than 1001 to 1003 gets the time title.
	 */
	private String getTitleText() {
		switch (filterType) {
		case 1001:
			return getString(R.string.ulife_postsdk_filter_airport_choose);
		case 1002:
			return getString(R.string.ulife_postsdk_filter_seat_choose);
		case 1003:
			return getString(R.string.ulife_postsdk_filter_company_choose);
		default:
			return getString(R.string.ulife_postsdk_filter_time_choose);
		}
	}

	protected void initView() {
		setContentView(R.layout.ulife_flight_sub_filter_layout);
		container = (LinearLayout) findViewById(R.id.sub_filter_container);
	}

	protected void setFilter() {
		String any = getString(R.string.ulife_postsdk_filter_result_default);
		// Names and types are paired by index, so both arrays must keep the same length and order.
		// A cabin row is marked chosen by its type code, not by its shown name.
		if (filterType == 1002) {
			String[] names = { getString(R.string.ulife_postsdk_seat_name_all), getString(R.string.ulife_postsdk_seat_name_a),
					getString(R.string.ulife_postsdk_seat_name_b) };
			String[] types = { getString(R.string.ulife_postsdk_seat_type_all), getString(R.string.ulife_postsdk_seat_type_a),
					getString(R.string.ulife_postsdk_seat_type_b) };
			for (int i = 0; i < names.length; i++) {
				FilterSeatObj seat = new FilterSeatObj();
				seat.seatName = names[i];
				addRow(names[i], types[i].equals(seatType), "result_seat", seat);
			}
		} else if (filterType == 1003) {
			// The "any" row is chosen when no choice came in or the incoming text is that row's
			// own label.
			addRow(any, chooseInfo == null || chooseInfo.equals(any), null, null);
			List<AirlineInfo> airlines = filterHelper.getCompanyDatas();
			// A null airline list still shows the "any" row on its own.
			for (AirlineInfo airline : airlines == null ? new ArrayList<AirlineInfo>() : airlines) {
				// Matched by airline name against chooseInfo. The whole AirlineInfo goes back as
				// "result_company".
				addRow(airline.airName, airline.airName.equals(chooseInfo), "result_company", airline);
			}
		} else {
			addRow(any, chooseInfo == null || chooseInfo.equals(any), null, null);
			for (String time : TIMES) {
				FilterTimeObj obj = new FilterTimeObj();
				obj.showTime = time;
				addRow(time, time.equals(chooseInfo), "result_time", obj);
			}
		}
	}

	private void addRow(String name, boolean chosen, final String key, final Serializable value) {
		// Inflated against the container without attaching, so the row gets the container's layout
		// params and addView below attaches it once.
		View row = LayoutInflater.from(this).inflate(R.layout.ulife_flight_filter_sub_item_layout, container, false);
		((TextView) row.findViewById(R.id.filter_sub_name)).setText(name);
		// INVISIBLE rather than GONE keeps every row the same width whether or not its mark shows.
		row.findViewById(R.id.choosed_icon).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// A null key, used by the "any" row, returns an empty intent that still carries
				// RESULT_OK.
				if (key != null) {
					data.putExtra(key, value);
				}
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		container.addView(row);
	}

	@Override
	public String getName() {
		return "FlightSubFilter";
	}
}
