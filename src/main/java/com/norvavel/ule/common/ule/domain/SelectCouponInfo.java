/*
 * Parses coupons in two levels. The top "couponInfo" array holds one couponInfo per store, and
 * each of those expands its own "couponList" array into couponList entries. The store's id is
 * handed down to each coupon, so a coupon carries its store without a link back to the parent.
 * There is no catch: a malformed element at either level throws out of the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCouponInfo extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<couponInfo> couponInfoArray = new ArrayList<couponInfo>();
	public SelectCouponInfo(JSONObject obj) throws JSONException
	{
		super(obj);
		if (obj.has("couponInfo")) 
		{
			JSONArray tempArray = obj.getJSONArray("couponInfo");
			for (int i = 0; i < tempArray.length(); i++) 
			{
				couponInfoArray.add(new couponInfo(tempArray.getJSONObject(i))); 
			}
		}
	}
	
	/**
	 * Inner class, so it must be created through a SelectCouponInfo instance, as the constructor
	 * above does.
	 */
	public class couponInfo
	{
		public String storeId = "";
		public ArrayList<couponList> couponArray = new ArrayList<couponList>();
		public couponInfo(JSONObject obj) throws JSONException
		{
			if (obj.has("storeId"))
			{
				this.storeId = obj.getString("storeId");
			}
			if (obj.has("couponList"))
			{
				JSONArray couponList = obj.getJSONArray("couponList");
				for (int i = 0 ; i < couponList.length(); i++)
				{
					// storeId is read before this loop, so every coupon gets the store's id. If
					// the "storeId" key is absent, each coupon gets "" instead.
					couponArray.add(new couponList(couponList.getJSONObject(i),this.storeId));
				}				
			}
		}
	}
	
	public class couponList
	{
		public String id = "";
		public String amount = "";
		public String storeId = "";
		public String expiredDate = "";
		public String status = "";
		public String activeDate = "";
		public String couponCode = "";
		public String couponDesc = "";
		public String typeId = "";
		
		/**
		 * Inner class; fields default to "" and are replaced only for keys that are present.
		 */
		public couponList(JSONObject obj,String storeId) throws JSONException
		{
			// Taken from the parameter, not from the coupon's JSON, so a "storeId" key inside a
			// coupon object is ignored.
			this.storeId = storeId;
			if (obj.has("id"))
			{
				this.id = obj.getString("id");
			}
			if (obj.has("amount"))
			{
				this.amount = obj.getString("amount");
			}
			if (obj.has("expiredDate"))
			{
				this.expiredDate = obj.getString("expiredDate");
			}
			if (obj.has("status"))
			{
				this.status = obj.getString("status");
			}
			if (obj.has("activeDate"))
			{
				this.activeDate = obj.getString("activeDate");
			}
			if (obj.has("couponCode"))
			{
				this.couponCode = obj.getString("couponCode");
			}
			if (obj.has("couponDesc"))
			{
				this.couponDesc = obj.getString("couponDesc");
			}
			if (obj.has("typeId"))
			{
				this.typeId = obj.getString("typeId");
			}
		}
	}
}
