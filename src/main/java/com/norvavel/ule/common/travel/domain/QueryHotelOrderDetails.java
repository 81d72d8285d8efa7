/*
 * Reads a hotel order's details from a JSON object: returnCode comes from the top level, while
 * every other field is read from the nested "orderDetail" object. Values are kept as strings,
 * including coordinates, amounts and times, so callers parse them as needed.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONObject;

public class QueryHotelOrderDetails extends ResultViewModle{

	private static final long serialVersionUID = 1L;
	
	public String returnCode;
	public String partnerConfirmNote;
	public String partnerConfirmTime;
	public String orderStatus;
	public String startTime;
	public String longitude;
	public String latitude;
	public String apartTime;
	public String address;
	public String hotelId;
	public String amount;
	public String payWays;
	public String roomType;
	public String roomNum;
	public String hotelName;
	public String contact;
	public String mobile;
	public String customerName;
	public String night;
	public String telephone;
	public String checkoutTime;
	public String checkinTime;
	public String assureStatus;
	public String roomNo;

	/**
	 * No super(js) call is made, so the implicit no-argument ResultViewModle constructor runs and
	 * the base class never receives this JSON; only the fields declared here are filled.
	 */
	public QueryHotelOrderDetails(JSONObject js) {
		if(js.has("returnCode")) {
		    returnCode = js.optString("returnCode");
		}
		// When "orderDetail" is absent, every field except returnCode stays null.
		if(js.has("orderDetail")) {
			JSONObject json = js.optJSONObject("orderDetail");
			// Each key is copied only if present, so a missing one leaves its field null instead
			// of an empty string.
			if(json.has("partnerConfirmNote")) {
			    partnerConfirmNote = json.optString("partnerConfirmNote");
			}
			if(json.has("partnerConfirmTime")) {
			    partnerConfirmTime = json.optString("partnerConfirmTime");
			}
			if(json.has("orderStatus")) {
			    orderStatus = json.optString("orderStatus");
			}
			if(json.has("startTime")) {
			    startTime = json.optString("startTime");
			}
			// Longitude and latitude are copied as text and not parsed; a numeric JSON value
			// becomes its string form.
			if(json.has("longitude")) {
			    longitude = json.optString("longitude");
			}
			if(json.has("latitude")) {
			    latitude = json.optString("latitude");
			}
			if(json.has("apartTime")) {
			    apartTime = json.optString("apartTime");
			}
			if(json.has("address")) {
			    address = json.optString("address");
			}
			if(json.has("hotelId")) {
			    hotelId = json.optString("hotelId");
			}
			if(json.has("amount")) {
			    amount = json.optString("amount");
			}
			if(json.has("payWays")) {
			    payWays = json.optString("payWays");
			}
			if(json.has("roomType")) {
			    roomType = json.optString("roomType");
			}
			if(json.has("roomNum")) {
			    roomNum = json.optString("roomNum");
			}
			if(json.has("hotelName")) {
			    hotelName = json.optString("hotelName");
			}
			if(json.has("contact")) {
			    contact = json.optString("contact");
			}
			if(json.has("mobile")) {
			    mobile = json.optString("mobile");
			}
			if(json.has("customerName")) {
			    customerName = json.optString("customerName");
			}
			if(json.has("night")) {
			    night = json.optString("night");
			}
			if(json.has("telephone")) {
			    telephone = json.optString("telephone");
			}
			// checkoutTime and checkinTime are copied as given; nothing here checks their order or
			// relates them to night.
			if(json.has("checkoutTime")) {
			    checkoutTime = json.optString("checkoutTime");
			}
			if(json.has("checkinTime")) {
			    checkinTime = json.optString("checkinTime");
			}
			if(json.has("assureStatus")) {
			    assureStatus = json.optString("assureStatus");
			}
			if(json.has("roomNo")) {
			    roomNo = json.optString("roomNo");
			}
		}
	}
	
	
}
