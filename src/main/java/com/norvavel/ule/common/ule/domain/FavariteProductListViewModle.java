/*
 * Parses a liked-product list from a response into FavaList entries, one per likeItemList element.
 * Each entry copies up to seven string fields and leaves a field null when its key is absent. The
 * exception is isShowMarkOffPrice, which defaults to "0".
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavariteProductListViewModle extends ResultViewModle implements
		Serializable {
	private static final long serialVersionUID = 5440454579603712345L;

	public List<FavaList> likeItemList = new ArrayList<FavaList>();

	/**
	 * This is an inner (non-static) class, so it needs an enclosing instance, which the outer
	 * constructor supplies when it builds entries.
	 */
	public class FavaList implements Serializable {
		/**
		 * isShowMarkOffPrice keeps "0" unless the response supplies the key.
		 */
		public String imgUrl, listingName, salePrice, maxPrice,
				isShowMarkOffPrice = "0";
		public String listingID;
		public String minPrice;

		public FavaList(JSONObject jsn) throws JSONException {
			if (jsn.has("imgUrl")) {
				imgUrl = jsn.optString("imgUrl");
			}
			if (jsn.has("listingName")) {
				listingName = jsn.optString("listingName");
			}
			if (jsn.has("salePrice")) {
				salePrice = jsn.optString("salePrice");
			}
			if (jsn.has("maxPrice")) {
				maxPrice = jsn.optString("maxPrice");
			}
			if (jsn.has("isShowMarkOffPrice")) {
				isShowMarkOffPrice = jsn.optString("isShowMarkOffPrice");
			}
			if (jsn.has("listingID")) {
				listingID = jsn.optString("listingID");
			}
			if (jsn.has("minPrice")) {
				minPrice = jsn.optString("minPrice");
			}
		}
	}

	public FavariteProductListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("likeItemList")) {
			// One try covers the whole loop. If getJSONArray finds a non-array value or an element
			// fails, parsing stops there and the entries already added stay in likeItemList.
			try {
				JSONArray array = jsn.getJSONArray("likeItemList");
				int length = array.length();
				FavaList favList = null;
				for (int i = 0; i < length; i++) {
					favList = new FavaList(array.getJSONObject(i));
					likeItemList.add(favList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
