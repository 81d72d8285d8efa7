package com.norvavel.ule.lifepay.flightbooking.obj;

import java.io.Serializable;

/** The cabin picked in the flight filter. */
public class FilterSeatObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public String seatName;
}
