/*
 * Parses a listing search result: the base result fields via super, a list of ListingIndexItem
 * rows, the total hit count and a discount ceiling. Rows come from the "result" array when
 * present, otherwise from the array under the key the caller passes. Each row is parsed in its own
 * try block, so a failing row is printed and skipped without ending the parse.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingIndexViewModle extends ResultViewModle {

	public List<ListingIndexItem> listingIndexInfos = new ArrayList<ListingIndexItem>();
	/**
	 * Stays 0 unless totalFound is present; it is the count given in the JSON, not
	 * listingIndexInfos.size().
	 */
	public int total= 0;
	/**
	 * Kept as text; "0.95" is used when the JSON has no markOffPriceMaxDiscount.
	 */
	public String markOffPriceMaxDiscount="0.95";
	public ListingIndexViewModle(JSONObject jsn, String key) throws JSONException {
		super(jsn);
		// The "result" key wins even when the caller's key is also present. If neither exists,
		// getJSONArray(key) throws JSONException out of the constructor.
		if(jsn.has("result")){
			JSONArray ja = jsn.getJSONArray("result");
			for(int i = 0;i < ja.length(); i++){
				try{
					listingIndexInfos.add(new ListingIndexItem(ja.getJSONObject(i)));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}else{
			JSONArray ja = jsn.getJSONArray(key);
			for(int i = 0;i < ja.length(); i++){
				try{
					listingIndexInfos.add(new ListingIndexItem(ja.getJSONObject(i)));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		
		if(jsn.has("totalFound")){
			// Runs after the rows are loaded; getInt throws if totalFound is present but not
			// numeric.
			total = jsn.getInt("totalFound");
		}
		if(jsn.has("markOffPriceMaxDiscount")){
			markOffPriceMaxDiscount = jsn.getString("markOffPriceMaxDiscount");
		}
	}

	/**
	 * Static nested, unlike the item classes in the other models, so a row can be built without an
	 * enclosing model, including through the empty constructor below.
	 */
	public static class ListingIndexItem implements Serializable{
		public String minPrice;
		public String listingName;
		public String listingUrl;
		public String storage;
		public String itemId;
		public String maxPrice;
		public String promotionDesc;
		public String imgUrl;
		public String storeId;
		public String sellTotal;
		public String listingId;
		public String lastDaySold;
		public String customAttribute;
		public String inStock;
		public String promotionIds;
		
		/**
		 * Each field is copied only when its key is present and stays null otherwise; promotionIds
		 * alone is read with optString.
		 */
		public ListingIndexItem(JSONObject jsn) throws JSONException {
			if(jsn.has("minPrice")){
				this.minPrice = jsn.getString("minPrice");
			}
			if(jsn.has("listingName")){
				this.listingName = jsn.getString("listingName");
			}
			if(jsn.has("listingUrl")){
				this.listingUrl = jsn.getString("listingUrl");
			}
			if(jsn.has("storage")){
				this.storage = jsn.getString("storage");
			}
			if(jsn.has("itemId")){
				this.itemId = jsn.getString("itemId");
			}
			if(jsn.has("maxPrice")){
				this.maxPrice = jsn.getString("maxPrice");
			}
			if(jsn.has("promotionDesc")){
				this.promotionDesc = jsn.getString("promotionDesc");
			}
			if(jsn.has("imgUrl")){
				this.imgUrl = jsn.getString("imgUrl");
			}
			if(jsn.has("storeId")){
				this.storeId = jsn.getString("storeId");
			}
			if(jsn.has("sellTotal")){
				this.sellTotal = jsn.getString("sellTotal");
			}
			if(jsn.has("listingId")){
				this.listingId = jsn.getString("listingId");
			}
			if(jsn.has("lastDaySold")){
				this.lastDaySold = jsn.getString("lastDaySold");
			}
			if(jsn.has("customAttribute")){
				this.customAttribute = jsn.getString("customAttribute");
			}
			if(jsn.has("inStock")){
				this.inStock = jsn.getString("inStock");
			}
			if(jsn.has("promotionIds")){
				this.promotionIds = jsn.optString("promotionIds");
			}
		}

		/**
		 * Leaves every field null.
		 */
		public ListingIndexItem() {
		}
	}

}
