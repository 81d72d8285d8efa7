/*
 * Parses a special-zone listing: a "total" count and an "indexInfo" array of SpecialZoneItem. Each
 * item is built inside its own try. A bad element is printed and skipped while the rest still
 * load, so the list can be shorter than the array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialZoneViewModle extends ResultViewModle {

	private static final long serialVersionUID = -7722596948844660311L;

	/**
	 * Stays "0" when the key is absent; when it is present, optString converts the value to a
	 * string.
	 */
	public String total = "0";//总数

	public List<SpecialZoneItem> indexInfo = new ArrayList<SpecialZoneItem>();
    
	public SpecialZoneViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("total"))
			total = jsn.optString("total");
		if (jsn.has("indexInfo")) {
			// Outside the per-item try: if "indexInfo" is not an array, the JSONException leaves
			// the constructor.
			JSONArray ja = jsn.getJSONArray("indexInfo");
			for (int i = 0; i < ja.length(); i++) {
				try {
					// Example: with three elements where the second is a plain string,
					// getJSONObject throws for it, the catch prints it, and the list ends up with
					// items one and three.
					indexInfo.add(new SpecialZoneItem(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Static nested class, so it can be created without a SpecialZoneViewModle. The no-arg
	 * constructor allows filling fields by hand. Fields whose keys are absent stay null, unlike
	 * the "" defaults in similar classes.
	 */
	public static class SpecialZoneItem {
		
		public String brand;
		
		public String title;
		
		public String sectionId;
		
		public String imgUrl;
		
		public String startTime;
		
		public String id;
		
		public String checkListingIds;
		
		public String link;
		
		public String checkPrice;
		
		public String checkStoreIds;
		
		public String recommendId;
		
		public String priority;
		
		public String logo;
		
		public String endTime;
		
		public String discount;
		
		public String description;
		
		public String attribute1;
		
		public String attribute2;
		
		public String attribute3;
		
		public String attribute4;
		
		public String attribute5;
		
		public SpecialZoneItem() {}
		
		/**
		 * Each key is checked with has before getString, so absent keys never throw; a present
		 * value that getString cannot return as a string will throw.
		 */
		public SpecialZoneItem(JSONObject jsn) throws JSONException {
			if(jsn.has("checkListingIds"))
				checkListingIds = jsn.getString("checkListingIds");
			if(jsn.has("link"))
				link = jsn.getString("link");
			if(jsn.has("checkPrice"))
				checkPrice = jsn.getString("checkPrice");
			if(jsn.has("id"))
				id = jsn.getString("id");
			if(jsn.has("imgUrl"))
				imgUrl = jsn.getString("imgUrl");
			if(jsn.has("title"))
				title = jsn.getString("title");
			if(jsn.has("checkStoreIds"))
				checkStoreIds = jsn.getString("checkStoreIds");
			if(jsn.has("sectionId"))
				sectionId = jsn.getString("sectionId");
			if(jsn.has("priority"))
				priority = jsn.getString("priority");
			if(jsn.has("logo"))
				logo = jsn.getString("logo");
			if(jsn.has("recommendId"))
				recommendId = jsn.getString("recommendId");
			if(jsn.has("startTime"))
				startTime = jsn.getString("startTime");
			if(jsn.has("endTime"))
				endTime = jsn.getString("endTime");
			if(jsn.has("discount"))
				discount = jsn.getString("discount");
			if(jsn.has("description"))
				description = jsn.getString("description");
			if(jsn.has("brand"))
				brand = jsn.getString("brand");
			if(jsn.has("attribute1"))
				attribute1 = jsn.getString("attribute1");
			if(jsn.has("attribute2"))
				attribute2 = jsn.getString("attribute2");
			if(jsn.has("attribute3"))
				attribute3 = jsn.getString("attribute3");
			if(jsn.has("attribute4"))
				attribute4 = jsn.getString("attribute4");
			if(jsn.has("attribute5"))
				attribute5 = jsn.getString("attribute5");
		}
	}
}
