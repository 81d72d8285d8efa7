/*
 * Turns one room-and-rate entry of a hotel's JSON into public fields. Flags are read with
 * optBoolean, prices with optDouble and everything else as text. Every key except invoiceMode is
 * read only when present, so a missing key leaves false, 0.0 or null. HotelDetailInfo builds one
 * of these for each object element of its roomList array.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelRoomInfo implements Serializable{
	
	public int saleStatusCode;
	public int paymentCode;
	public int bedTypeCode;
	public int breakfastCode;
	
	private static final long serialVersionUID = 1L;
	/**
	 * optBoolean reads true or false, including the strings "true" and "false". Any other value
	 * gives false, the same as a missing key. lastMinuteSale and saleStatus behave the same way.
	 */
	public boolean guaranteeFlag;//需不需要担保
	public String roomArea;//房间面积
	public String suffixName;
	public String ratePlanId;
	public String bedTypeName;
	public boolean lastMinuteSale;
	public boolean saleStatus;
	public String roomComments;
	public String paymentType;
	public String breakfast;
	public String broadnet;//网络  无线 
	public String roomId;//房间id
	/**
	 * A string such as "398.00" is parsed to 398.0. A non-numeric value gives NaN, while a missing
	 * key gives 0.0. averageRate follows the same rules.
	 */
	public double totalRate;//一共多少钱
	public String endTime;
	public String roomImg;//房间img
	public String roomImgHD;
	public String ratePlanName;
	public String startTime;
	public double averageRate;//每间夜均价
	public String bedTypeDesc;//床型介绍
	public String roomName;//房间名字
	/**
	 * Kept as the text of the JSON value. If the key holds an array or object, optString stores
	 * its JSON text rather than a list.
	 */
	public String nightlyRates;//每日价格
	public String roomBedType;//床型规格
	public String roomFloor;
	public String roomTypeId;
	public String customerType;
	public String invoiceMode;//配送

	public HotelRoomInfo(JSONObject jsn)
	{
		if(jsn.has("guaranteeFlag")){
			guaranteeFlag=jsn.optBoolean("guaranteeFlag");
		}
		if(jsn.has("roomArea")){
			roomArea=jsn.optString("roomArea");
		}
		if(jsn.has("suffixName")){
			suffixName=jsn.optString("suffixName");
		}
		if(jsn.has("ratePlanId")){
			ratePlanId=jsn.optString("ratePlanId");
		}
		if(jsn.has("bedTypeName")){
			bedTypeName=jsn.optString("bedTypeName");
		}
		if(jsn.has("lastMinuteSale")){
			lastMinuteSale=jsn.optBoolean("lastMinuteSale");
		}
		if(jsn.has("saleStatus")){
			saleStatus=jsn.optBoolean("saleStatus");
		}
		if(jsn.has("roomComments")){
			roomComments=jsn.optString("roomComments");
		}
		if(jsn.has("paymentType")){
			paymentType=jsn.optString("paymentType");
		}
		if(jsn.has("breakfast")){
			breakfast=jsn.optString("breakfast");
		}
		if(jsn.has("broadnet")){
			broadnet=jsn.optString("broadnet");
		}
		if(jsn.has("roomId")){
			roomId=jsn.optString("roomId");
		}
		if(jsn.has("totalRate")){
			totalRate=jsn.optDouble("totalRate");
		}
		if(jsn.has("endTime")){
			endTime=jsn.optString("endTime");
		}
		if(jsn.has("roomImg")){
			roomImg=jsn.optString("roomImg");
		}
		if(jsn.has("roomImgHD")){
			roomImgHD=jsn.optString("roomImgHD");
		}
		if(jsn.has("ratePlanName")){
			ratePlanName=jsn.optString("ratePlanName");
		}
		if(jsn.has("startTime")){
			startTime=jsn.optString("startTime");
		}
		if(jsn.has("averageRate")){
			averageRate=jsn.optDouble("averageRate");
		}
		if(jsn.has("bedTypeDesc")){
			bedTypeDesc=jsn.optString("bedTypeDesc");
		}
		if(jsn.has("roomName")){
			roomName=jsn.optString("roomName");
		}
		if(jsn.has("nightlyRates")){
			nightlyRates=jsn.optString("nightlyRates");
		}
		if(jsn.has("roomBedType")){
			roomBedType=jsn.optString("roomBedType");
		}
		if(jsn.has("roomFloor")){
			roomFloor=jsn.optString("roomFloor");
		}
		if(jsn.has("roomTypeId")){
			roomTypeId=jsn.optString("roomTypeId");
		}
		if(jsn.has("customerType")){
			customerType=jsn.optString("customerType");
		}
		// Read without a has() check, so an absent key yields an empty string instead of null.
		invoiceMode = jsn.optString("invoiceMode");
	}

}
