/*
 * Maps one hotel's JSON description into public fields. Text, number and coordinate keys are
 * copied one by one, three arrays become lists of rule, room and image objects, and a nested
 * object becomes the guarantee data. Each key is tested with has() first, except prePayRulesDesc
 * and prePayRules, which are read without that test. An array element that is not an object, or
 * whose constructor throws, is printed and skipped, so one bad entry does not stop the rest from
 * loading.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelDetailInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<RulesInfo>  listRules = new ArrayList<RulesInfo>();//入离信息
	public String hotelStartDate;//开业时间
	public String diningFac;//餐饮设施
	public List<HotelRoomInfo> roomList = new ArrayList<HotelRoomInfo>();//酒店房型信息
	public String detailDesc;//酒店描述
	public String hotelId;//酒店ID
	public String admitCard;//身份证信息
	public String hotelTel;//酒店电话
	public String hotelAddress;//酒店地址
	/**
	 * optInt turns a numeric string such as "4" into 4. A value it cannot read becomes 0, the same
	 * as an absent key. The same applies to lowRates, reviewCount and starRate.
	 */
	public int category;//酒店等级
	public int lowRates;//房型最低价
	
	public List<HotelImageInfo> imageList = new ArrayList<HotelImageInfo>();//酒店照片url
	public String traffic;//交通信息
	public String scoreReview;//评论
	public String hotelName;//酒店名字
	public int reviewCount;//点评数
	public String meetingDesc;
	/**
	 * optDouble yields NaN for a value that is not numeric, but an absent key leaves 0.0. So "abc"
	 * gives NaN while a missing longitude gives 0.0. Latitude behaves the same way.
	 */
	public double longitude;
	public String generalFac;
	public double latitude;
	public String enterFac;
	public String roomFac;
	public int starRate;
	public String facilities;
	public GuaranteeDataInfo guaranteeData;
	public String thumbNailUrl;//缩略图imgUrl
	public String prePayRulesDesc;//预付规则说明
	public String cityId;// 城市ID
	public String cityName;// 城市名称
	public String districtId; // 区
	public String businessZoneId; // 商圈
	
	/**
	 * Unlike the lists above, which start empty, this stays null unless prePayRules holds an
	 * array, so it needs a null check before iterating.
	 */
	public List<RulesInfo> prePayRules;
	
	public HotelDetailInfo(JSONObject jsn){
		if(jsn.has("listRules")){
			JSONArray ja=jsn.optJSONArray("listRules");
			for(int i=0;ja != null && i<ja.length();++i){
				// getJSONObject throws for an element that is not an object. The catch prints the
				// error and moves to the next index, so the list can end up shorter than the
				// array.
				try {
					listRules.add(new RulesInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
		if(jsn.has("hotelStartDate")){
			hotelStartDate=jsn.optString("hotelStartDate");
		}
		if(jsn.has("diningFac")){
			diningFac=jsn.optString("diningFac");
		}
		if(jsn.has("roomList")){
			JSONArray ja=jsn.optJSONArray("roomList");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					roomList.add(new HotelRoomInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
		if(jsn.has("detailDesc")){
			detailDesc=jsn.optString("detailDesc");
		}
		if(jsn.has("hotelId")){
			hotelId=jsn.optString("hotelId");
		}
		if(jsn.has("admitCard")){
			admitCard=jsn.optString("admitCard");
		}
		if(jsn.has("hotelTel")){
			hotelTel=jsn.optString("hotelTel");
		}
		if(jsn.has("hotelAddress")){
			hotelAddress=jsn.optString("hotelAddress");
		}
		if(jsn.has("category")){
			category=jsn.optInt("category");
		}
		if(jsn.has("lowRates")){
			lowRates=jsn.optInt("lowRates");
		}
		if(jsn.has("imageList")){
			JSONArray ja=jsn.optJSONArray("imageList");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					imageList.add(new HotelImageInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
		if(jsn.has("traffic")){
			traffic=jsn.optString("traffic");
		}
		if(jsn.has("scoreReview")){
			scoreReview=jsn.optString("scoreReview");
		}
		if(jsn.has("hotelName")){
			hotelName=jsn.optString("hotelName");
		}
		if(jsn.has("reviewCount")){
			reviewCount=jsn.optInt("reviewCount");
		}
		if(jsn.has("meetingDesc")){
			meetingDesc=jsn.optString("meetingDesc");
		}
		if(jsn.has("longitude")){
			longitude=jsn.optDouble("longitude");
		}
		if(jsn.has("generalFac")){
			generalFac=jsn.optString("generalFac");
		}
		if(jsn.has("latitude")){
			latitude=jsn.optDouble("latitude");
		}
		if(jsn.has("enterFac")){
			enterFac=jsn.optString("enterFac");
		}
		if(jsn.has("roomFac")){
			roomFac=jsn.optString("roomFac");
		}
		if(jsn.has("starRate")){
			starRate=jsn.optInt("starRate");
		}
		if(jsn.has("facilities")){
			facilities=jsn.optString("facilities");
		}
		if(jsn.has("guaranteeData")){
			// optJSONObject returns null when guaranteeData is not an object, and that null is
			// passed straight to the constructor.
			guaranteeData=new GuaranteeDataInfo(jsn.optJSONObject("guaranteeData"));
		}
		if(jsn.has("thumbNailUrl")){
			thumbNailUrl=jsn.optString("thumbNailUrl");
		}
		if(jsn.has("cityId")){
		    cityId=jsn.optString("cityId");
		}
		if(jsn.has("cityName")){
            cityName=jsn.optString("cityName");
        }
		if(jsn.has("districtId")){
            districtId=jsn.optString("districtId");
        }
		if(jsn.has("businessZoneId")){
            businessZoneId=jsn.optString("businessZoneId");
        }
		// Read without a has() check, so an absent key gives an empty string rather than the null
		// that the guarded fields keep.
		prePayRulesDesc = jsn.optString("prePayRulesDesc");
		JSONArray jsonArray = jsn.optJSONArray("prePayRules");
		if (jsonArray != null) {
		    // The list is created only here. An empty JSON array therefore gives an empty list,
		    // while a missing or non-array key leaves the field null.
		    prePayRules = new ArrayList<RulesInfo>();
		    for (int i = 0; i < jsonArray.length(); ++i) {
		        try {
		            prePayRules.add(new RulesInfo(jsonArray.getJSONObject(i)));
		        } catch (Exception e) {
		            e.printStackTrace();
		        } 
		    }
		}
	}

}
