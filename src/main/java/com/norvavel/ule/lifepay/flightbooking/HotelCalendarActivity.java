package com.norvavel.ule.lifepay.flightbooking;

/** Picks the check-in day, then the leave day; both come back as in FlightCalendarActivity. */
public class HotelCalendarActivity extends FlightCalendarActivity {

	@Override
	protected boolean pickReturnNext() {
		return true;
	}

	@Override
	public String getName() {
		return "HOTELCALENDAR";
	}
}
