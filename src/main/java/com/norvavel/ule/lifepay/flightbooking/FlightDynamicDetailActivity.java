/*
 * Fills the status card from the DynamicFlightInfo passed in the intent and closes on the close
 * button.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.lifepay.R;

/** The status of one flight ("flight_dynamic"), on the flight status card. */
public class FlightDynamicDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flightdynamics);
		requestTitleBar().setTitle("航班动态");
		// The extra must be present; every field below is read from it.
		DynamicFlightInfo info = (DynamicFlightInfo) getIntent().getSerializableExtra("flight_dynamic");
		text(R.id.tv_flight_number, info.airline + info.flightno);
		text(R.id.tv_flight_date, info.currentTime);
		text(R.id.tv_flight_takeoff, info.from);
		text(R.id.tv_flight_arrive, info.to);
		text(R.id.tv_flight_takeoff_time, info.takeofTime);
		text(R.id.tv_flight_arrive_time, info.arriveTime);
		text(R.id.tv_flight_takeoff_place, info.depAirport + info.depTerminal);
		text(R.id.tv_flight_arrive_place, info.arrAirport + info.arrTerminal);
		text(R.id.tv_noticeinfo, info.status);
		// A rateOfProgress that is null or not an integer leaves the bar at its layout value.
		try {
			((ProgressBar) findViewById(R.id.progress_flight)).setProgress(Integer.parseInt(info.rateOfProgress));
		} catch (NumberFormatException e) {
			// no progress known
		}
		findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Null fields show as empty text rather than the word null.
	 */
	private void text(int id, String value) {
		((TextView) findViewById(id)).setText(value == null ? "" : value);
	}

	@Override
	public String getName() {
		return "FLIGHTDYNAMICDETAIL";
	}
}
