/*
 * Parses a product list: base result fields via super, an optional total, and one
 * ListingNewIndexItem per element of the required "itemInfo" array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品列表信息
 */
public class ListingNewIndexViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<ListingNewIndexItem> itemArray = new ArrayList<ListingNewIndexItem>();

	/**
	 * Stays 0 when the JSON has no total key.
	 */
	public int total;

	public ListingNewIndexViewModle(JSONObject obj) throws JSONException {
		super(obj);
		// Read before total, so a missing itemInfo throws JSONException out of the constructor
		// before total is looked at.
		JSONArray tempArray = obj.getJSONArray("itemInfo");
		if (obj.has("total")) {
			total = obj.getInt("total");
		}
		if (tempArray != null) {
			for (int i = 0; i < tempArray.length(); i++) {
				// Items are not individually guarded, so one bad element aborts the whole model.
				itemArray.add(new ListingNewIndexItem(tempArray.getJSONObject(i)));
			}
		}
	}

	/**
	 * Inner class, so each item holds a reference to its enclosing model.
	 */
	public class ListingNewIndexItem {
		
		public String discountNum;
		
		public String picture;
		
		public String listName;
		
		public String ulePrice;
		
		public String listId;
		
		public String discountPrice;
		
		public String minPrice;
		
		public String maxPrice;
		
		/**
		 * Defaults are set first, then overwritten for each present key. Text fields fall back to
		 * "" and the price and id fields to "0", so an item with only listName has ulePrice "0"
		 * rather than null.
		 */
		public ListingNewIndexItem(JSONObject obj) throws JSONException {
			discountNum = "";
			picture = "";
			listName = "";
			ulePrice = "0";
			listId = "0";
			discountPrice = "0";
			minPrice = "0";
			maxPrice = "0";
			if (obj.has("discountNum")) {
				discountNum = obj.getString("discountNum");
			}
			if (obj.has("picture")) {
				picture = obj.getString("picture");
			}
			if (obj.has("listName")) {
				listName = obj.getString("listName");
			}
			if (obj.has("ulePrice")) {
				ulePrice = obj.getString("ulePrice");
			}
			if (obj.has("listId")) {
				listId = obj.getString("listId");
			}
			if (obj.has("discountPrice")) {
				discountPrice = obj.getString("discountPrice");
			}
			if (obj.has("minPrice")) {
				minPrice = obj.getString("minPrice");
			}
			if (obj.has("maxPrice")) {
				maxPrice = obj.getString("maxPrice");
			}
		}
	}

}
