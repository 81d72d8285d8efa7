/*
 * Maps one hotel JSON object to public fields and a list of RoomInfo, and reports whether any room
 * product is on sale. Scalar fields are copied only when their key is present, so absent keys keep
 * Java defaults: null, false, 0 or 0.0. roomList is always created, possibly empty, and
 * getHotelsaleStatus walks it together with each room's prodList.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Detail implements Serializable {
	public String hotelAddress;

	public boolean isLastMinuteSale;

	public String district;

	public String businessZone;

	public int distance;

	public String hotelName;

	public double longitude;

	public double latitude;

	public String starRate;

	public String thumbNailUrl;

	public String hotelId;

	public String scoreReview;

	public String facilities;

	public String lowRates;

	public ArrayList<RoomInfo> roomList;
	
	public String category;

	public String hotelTel;
	
	

	public Detail(JSONObject json) {
		if (json.has("hotelAddress"))
			hotelAddress = json.optString("hotelAddress");

		// The JSON key is capitalised "IsLastMinuteSale" while the field is not; renaming either
		// side breaks the mapping.
		if (json.has("IsLastMinuteSale"))
			isLastMinuteSale = json.optBoolean("IsLastMinuteSale");

		if (json.has("district"))
			district = json.optString("district");

		if (json.has("businessZone"))
			businessZone = json.optString("businessZone");

		if (json.has("distance"))
			distance = json.optInt("distance");

		if (json.has("hotelName"))
			hotelName = json.optString("hotelName");

		// optDouble returns NaN for a value that is present but not numeric, so such a key gives
		// NaN rather than 0.0; the same holds for latitude.
		if (json.has("longitude"))
			longitude = json.optDouble("longitude");

		if (json.has("latitude"))
			latitude = json.optDouble("latitude");

		if (json.has("starRate"))
			starRate = json.optString("starRate");

		if (json.has("thumbNailUrl"))
			thumbNailUrl = json.optString("thumbNailUrl");

		if (json.has("hotelId"))
			hotelId = json.optString("hotelId");

		if (json.has("scoreReview"))
			scoreReview = json.optString("scoreReview");

		if (json.has("facilities"))
			facilities = json.optString("facilities");

		if (json.has("lowRates"))
			lowRates = json.optString("lowRates");
		
		if (json.has("category")) {
			category = json.optString("category");
		}
		if (json.has("hotelTel")) {
			hotelTel = json.optString("hotelTel");
		}
		// optJSONArray returns null for a missing or non-array "roomList", which leaves the list
		// empty.
		JSONArray list = json.optJSONArray("roomList");
		roomList = new ArrayList<RoomInfo>();
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				roomList.add(new RoomInfo(list.optJSONObject(i)));
			}
		}
		

	}
	
	//我的收藏中，针对该酒店的所有房间，查看其单个房间的所有产品（默认产品码、销售码），只要有一个产品的销售状态为true，则该酒店的销售状态为true；没有房间时也为true
	public boolean getHotelsaleStatus(){
		// Worked example: rooms whose products are [false] and [false, true] return true at the
		// second product of the second room; [false] and [] fall through to false, and an empty
		// roomList skips the loop and keeps true.
		boolean z = true;
		if(roomList != null && roomList.size() != 0){
		
			for(RoomInfo room:roomList){
				for(RoomProdInfo romping:room.prodList){
					if(romping.saleStatus){
						return z;
					}
				}
			}
			z = false;
		}
		
		return z;
	}
}
