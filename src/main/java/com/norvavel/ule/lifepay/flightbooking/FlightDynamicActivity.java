/*
 * Takes departure and arrival city names as typed and opens FlightDynamicListActivity with them
 * under dynamic_leave_city and dynamic_arrive_city.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvavel.ule.lifepay.R;

/** Flight status search by departure and arrival city; the list shows in FlightDynamicListActivity. */
public class FlightDynamicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_dynamic_layout);
		requestTitleBar().setTitle("航班动态");
		final EditText leave = (EditText) findViewById(R.id.dynamic_leave_edit);
		final EditText arrive = (EditText) findViewById(R.id.dynamic_arrive_edit);
		findViewById(R.id.dynamic_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String from = leave.getText().toString().trim();
				String to = arrive.getText().toString().trim();
				// Both fields must be non-empty after trimming, and identical names are refused;
				// only then is the list opened.
				if (from.length() == 0 || to.length() == 0) {
					showToast("请输入出发和到达城市");
				} else if (from.equals(to)) {
					showToast("出发和到达不能为同一城市");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("dynamic_leave_city", from);
					bundle.putString("dynamic_arrive_city", to);
					goActy(FlightDynamicListActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public String getName() {
		return "FLIGHTDYNAMIC";
	}
}
