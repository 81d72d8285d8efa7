/*
 * Copies one hotel order entry from JSON into public fields, all stored as text except the integer
 * status code. Keys are read only when has() finds them, so absent keys leave their fields null,
 * or 0 for the status code. orderStatusCode is read with a throwing getter, which makes a
 * malformed code able to abort the whole constructor. virSupportedBuyType is read last and without
 * a presence check.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelOrderListInfo  implements Serializable {


	private static final long serialVersionUID = -4324354495773497472L;
	public String assureStatus;
	public String transUsrPhone;
	public String orderType;
	public String paymentType;
	public String partnerStatus;
	public String partnerConfirmTime;
	public String orderStatus;
	public String hotelId;
	public String hotelAddress;
	public String arrivalTime;
	public String hotelName;
	/**
	 * These strings keep the text form of the JSON value. optString turns a number such as 2 into
	 * "2", so fields like orderAmount and roomNum must be parsed before any arithmetic.
	 */
	public String orderAmount;
	public String roomType;
	public String checkoutTime;
	public String hotelPhone;
	public String roomNum;
	public String checkinTime;
	public String transUsrName;
	public String salesChannel;
	public String escOrderId;
	public String orderId;
	public String customerName;
	public String hotelImgUrl;
	public String idType;
	public String idNumber;
	public String night;
	public String supportBuyType;
	public String roomNo;
	public String reserveFlag;
	public String virSupportedBuyType;
	/**
	 * Stays 0 when the key is absent, so a 0 here cannot be told apart from a missing code.
	 */
	public int orderStatusCode;
	public HotelOrderListInfo(JSONObject jsn)throws JSONException{
		if(jsn.has("assureStatus")){
			assureStatus=jsn.optString("assureStatus");
		}
		if(jsn.has("transUsrPhone")){
			transUsrPhone=jsn.optString("transUsrPhone");
		}
		if(jsn.has("orderType")){
			orderType=jsn.optString("orderType");
		}
		if(jsn.has("paymentType")){
			paymentType=jsn.optString("paymentType");
		}
		if(jsn.has("partnerStatus")){
			partnerStatus=jsn.optString("partnerStatus");
		}
		if(jsn.has("partnerConfirmTime")){
			partnerConfirmTime=jsn.optString("partnerConfirmTime");
		}
		if(jsn.has("orderStatus")){
			orderStatus=jsn.optString("orderStatus");
		}
		if(jsn.has("hotelId")){
			hotelId=jsn.optString("hotelId");
		}
		if(jsn.has("hotelAddress")){
			hotelAddress=jsn.optString("hotelAddress");
		}
		if(jsn.has("orderStatus")){
			orderStatus=jsn.optString("orderStatus");
		}
		if(jsn.has("arrivalTime")){
			arrivalTime=jsn.optString("arrivalTime");
		}
		if(jsn.has("hotelName")){
			hotelName=jsn.optString("hotelName");
		}
		if(jsn.has("orderAmount")){
			orderAmount=jsn.optString("orderAmount");
		}
		if(jsn.has("roomType")){
			roomType=jsn.optString("roomType");
		}
		if(jsn.has("checkoutTime")){
			checkoutTime=jsn.optString("checkoutTime");
		}
		if(jsn.has("hotelPhone")){
			hotelPhone=jsn.optString("hotelPhone");
		}
		if(jsn.has("roomNum")){
			roomNum=jsn.optString("roomNum");
		}
		if(jsn.has("checkinTime")){
			checkinTime=jsn.optString("checkinTime");
		}
		if(jsn.has("transUsrName")){
			transUsrName=jsn.optString("transUsrName");
		}
		if(jsn.has("salesChannel")){
			salesChannel=jsn.optString("salesChannel");
		}
		if(jsn.has("escOrderId")){
			escOrderId=jsn.optString("escOrderId");
		}
		if(jsn.has("orderId")){
			orderId=jsn.optString("orderId");
		}
		if(jsn.has("idType")){
			idType=jsn.optString("idType");
		}
		if(jsn.has("idNumber")){
			idNumber=jsn.optString("idNumber");
		}
		if(jsn.has("hotelImgUrl")){
			hotelImgUrl=jsn.optString("hotelImgUrl");
		}
		if(jsn.has("night")){
			night=jsn.optString("night");
		}
		if(jsn.has("customerName")){
			customerName=jsn.optString("customerName");
		}
		if(jsn.has("supportBuyType")){
			supportBuyType=jsn.optString("supportBuyType");
		}
		if(jsn.has("roomNo")){
			roomNo=jsn.optString("roomNo");
		}
		if(jsn.has("reserveFlag")){
			reserveFlag=jsn.optString("reserveFlag");
		}
		if(jsn.has("orderStatusCode")){
			// getInt accepts a number or a numeric string, so "3" gives 3. A value such as "x"
			// throws JSONException out of the constructor, and no order object is created.
			orderStatusCode=jsn.getInt("orderStatusCode");
		}
		// No has() check here, so an absent key yields an empty string instead of the null the
		// other text fields keep.
		virSupportedBuyType = jsn.optString("virSupportedBuyType");
	}

}
