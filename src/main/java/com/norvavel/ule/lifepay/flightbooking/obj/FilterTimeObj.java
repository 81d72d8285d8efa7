package com.norvavel.ule.lifepay.flightbooking.obj;

import java.io.Serializable;

/** The departure time range picked in the flight filter, as shown ("06:00-12:00"). */
public class FilterTimeObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public String showTime;
}
