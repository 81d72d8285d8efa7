package com.norvavel.ule.lifepay.flightbooking.Model;

import java.io.Serializable;

/** A hotel of the list as its map and room screens need it. */
public class HotelModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String hotelId;
	public double latitude;
	public double longitude;
	public String hotelName;
	public String lowRates;
	public String star;
	public String scoreReview;
	public String invoiceMode;
}
