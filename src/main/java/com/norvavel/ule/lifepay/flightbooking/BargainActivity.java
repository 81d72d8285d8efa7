package com.norvavel.ule.lifepay.flightbooking;

/**
 * The last-minute offers of the hotel search: the hotel list with the same search, whose
 * adapter marks the offers.
 */
public class BargainActivity extends HotelListActivity {

	@Override
	public String getName() {
		return "HOTELBARGAIN";
	}
}
