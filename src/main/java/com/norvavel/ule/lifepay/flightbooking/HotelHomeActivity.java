/*
 * Hotel search start page. It holds a check-in and a check-out Calendar, today and tomorrow by
 * default, which the user can change in HotelCalendarActivity. It starts HotelListActivity either
 * for a typed city or around the user's location. Both searches build their intent through
 * listIntent, which adds the query type and both dates. The calendar result replaces both
 * Calendars and refreshes the date line.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The hotel search: a city and the stay (HotelCalendarActivity), then the hotels of the city or,
 * with "nearby", those around the user (HotelListActivity).
 */
public class HotelHomeActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult checks to recognise the calendar's answer.
	 */
	private static final int REQUEST_DATES = 48;

	/**
	 * The slashed format is for the date line and the list search; the plain yyyyMMdd format is
	 * what the calendar screen receives.
	 */
	private final SimpleDateFormat slashed = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	private final SimpleDateFormat plain = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private Calendar checkin = Calendar.getInstance();
	private Calendar checkout = Calendar.getInstance();
	private EditText city;
	private TextView dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check-out starts one day after check-in. Calendar rolls month ends over, so the 31st
		// becomes the 1st of the next month.
		checkout.add(Calendar.DAY_OF_MONTH, 1);
		setContentView(R.layout.ulife_hotel_home_layout);
		requestTitleBar().setTitle("酒店");
		city = (EditText) findViewById(R.id.hotel_home_city);
		// The city is prefilled only when the app already knows one.
		if (app.currentCity != null) {
			city.setText(app.currentCity);
		}
		dates = (TextView) findViewById(R.id.hotel_home_dates);
		showDates();
		dates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				// Opens the calendar on the check-in pick with a return day allowed, passing the
				// current dates in plain format.
				data.putBoolean("can_return", true);
				data.putString("select_date", "depart_select");
				data.putString("depart_date", plain.format(checkin.getTime()));
				data.putString("return_date", plain.format(checkout.getTime()));
				data.putBoolean("press_return", false);
				goActyForResult(HotelCalendarActivity.class, REQUEST_DATES, data);
			}
		});
		findViewById(R.id.hotel_home_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = city.getText().toString().trim();
				// An empty or whitespace-only city stops with a toast and starts nothing.
				if (name.length() == 0) {
					showToast("请输入城市");
					return;
				}
				// Query type 2 is the city search. The typed name is sent as both the city and the
				// city id.
				Intent intent = listIntent(2);
				intent.putExtra(HotelListActivity.CITY, name);
				intent.putExtra(HotelListActivity.CITYID, name);
				startActivity(intent);
			}
		});
		findViewById(R.id.hotel_home_nearby).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Query type 1 searches around the app's stored coordinates, with the distance
				// passed as the text "10000".
				Intent intent = listIntent(1);
				intent.putExtra(HotelListActivity.LONGITUDE, app.longitude);
				intent.putExtra(HotelListActivity.LATITUDE, app.latitude);
				intent.putExtra(HotelListActivity.DISTANCE, "10000");
				startActivity(intent);
			}
		});
	}

	private Intent listIntent(int queryType) {
		Intent intent = new Intent(this, HotelListActivity.class);
		intent.putExtra(HotelListActivity.QUERY_TYPE, queryType);
		intent.putExtra(HotelListActivity.ARRIVE_TIME, slashed.format(checkin.getTime()));
		intent.putExtra(HotelListActivity.LEAVE_TIME, slashed.format(checkout.getTime()));
		return intent;
	}

	private void showDates() {
		dates.setText("入住 " + slashed.format(checkin.getTime()) + "  离店 " + slashed.format(checkout.getTime()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the old dates. A successful one replaces both Calendars with the
		// returned extras.
		if (requestCode == REQUEST_DATES && resultCode == RESULT_OK) {
			checkin = (Calendar) data.getSerializableExtra("depart_calendar");
			checkout = (Calendar) data.getSerializableExtra("return_calendar");
			showDates();
		}
	}

	@Override
	public String getName() {
		return "HOTELHOME";
	}
}
