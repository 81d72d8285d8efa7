/*
 * Lists return flights by reversing the outbound leg. readSearch fills the inherited search fields
 * from the "go_flight" bundle, and a tap hands that bundle on together with the chosen flight.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.view.View;

import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;

/**
 * The return flights of a round trip: the outbound leg ("go_flight") reversed, on its return
 * date. A flight opens FlightBackSeatActivity with both legs.
 */
public class FlightListReturnActivity extends FlightListActivity {

	private FlightInfoBundle goBundle;

	@Override
	protected void readSearch(Intent intent) {
		// The extra must be present, since goBundle is used without a null check. Cities swap
		// ends, while flight type and seat type carry over unchanged.
		goBundle = (FlightInfoBundle) intent.getSerializableExtra("go_flight");
		flightType = goBundle.getFlightType();
		depCity = goBundle.getArrCity();
		arrCity = goBundle.getDepCity();
		depCityCn = goBundle.getArrCity_cn();
		arrCityCn = goBundle.getDepCity_cn();
		depDate = goBundle.getArrDate();
		arrDate = goBundle.getArrDate();
		seatType = goBundle.getSeatType();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		data.putSerializable("go_flight", goBundle);
		// The tapped flight becomes "back_flight". The outbound bundle read in readSearch goes
		// along unchanged as "go_flight".
		data.putSerializable("back_flight", bundleOf(shownFlight(position)));
		goActy(FlightBackSeatActivity.class, data);
	}

	@Override
	public String getName() {
		return "FLIGHTLISTRETURN";
	}
}
