package com.norvavel.ule.lifepay.flightbooking.Model;

/** One passenger of a flight order with the refund state of the legs. */
public class OrderDetailModel {
	public String backStatus;
	public String backStatus2;
	public String certNo;
	public String cstmName;
	public String personNo;
}
