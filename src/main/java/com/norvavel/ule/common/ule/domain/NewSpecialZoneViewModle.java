/*
 * Builds a special-zone result from JSON: the ResultViewModle constructor runs first on the same
 * object, then "total" and the "itemInfo" array are read. Each array element becomes a
 * NewSpecialZoneItem holding up to ten string fields. An element that fails to parse has its stack
 * trace printed and is skipped, so indexInfo can be shorter than the array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖专区model
 */
public class NewSpecialZoneViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-static inner class, so each item keeps a reference to the model that created it. Each
	 * field stays null when its key is absent from the element.
	 */
	public class NewSpecialZoneItem {
		public String promotionId;
		public String advertisePic;
		public String brandPic;
		public String startTime;
		public String endTime;
		public String prdMaxdiscount;
		public String promotionTag1;
		public String promotionTag2;
		public String promotionTag3;
		public String promotionTag4;

		public NewSpecialZoneItem(JSONObject jsn) throws JSONException {
			if(jsn.has("promotionId")){
				this.promotionId=jsn.getString("promotionId");
			}
			if(jsn.has("advertisePic")){
				this.advertisePic=jsn.getString("advertisePic");
			}
			if(jsn.has("brandPic")){
				this.brandPic=jsn.getString("brandPic");
			}
			if(jsn.has("startTime")){
				this.startTime=jsn.getString("startTime");
			}
			if(jsn.has("endTime")){
				this.endTime=jsn.getString("endTime");
			}
			if(jsn.has("prdMaxdiscount")){
				this.prdMaxdiscount=jsn.getString("prdMaxdiscount");
			}
			if(jsn.has("promotionTag1")){
				this.promotionTag1=jsn.getString("promotionTag1");
			}
			if(jsn.has("promotionTag2")){
				this.promotionTag2=jsn.getString("promotionTag2");
			}
			if(jsn.has("promotionTag3")){
				this.promotionTag3=jsn.getString("promotionTag3");
			}
			if(jsn.has("promotionTag4")){
				this.promotionTag4=jsn.getString("promotionTag4");
			}
		}
	}

	public List<NewSpecialZoneItem> indexInfo = new ArrayList<NewSpecialZoneItem>();
	public int total = 0;

	public NewSpecialZoneViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
        // Unlike item errors, a "total" value that getInt cannot read as an int throws out of the
        // constructor.
        if (jsn.has("total")) {
            this.total = jsn.getInt("total");
        }

		if (jsn.has("itemInfo")) {
			JSONArray ja = jsn.getJSONArray("itemInfo");
			for (int i = 0; i < ja.length(); i++) {
				// The try is per element, so one bad entry drops only that item and the loop
				// continues with the next index.
				try {
					// Prints each raw element to standard output before parsing it, including
					// elements that then fail.
					System.out.println(ja.get(i).toString());
					this.indexInfo.add(new NewSpecialZoneItem(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
