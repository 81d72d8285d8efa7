/*
 * Parses a favorite-stores response: an optional "totalCount" and a "favoriteInfo" array of
 * FavoriteStoreItem. Each element is built inside its own try, so failing elements are printed and
 * skipped while the rest load. Item fields whose keys are absent stay null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFavoriteViewModle extends ResultViewModle {

	private static final long serialVersionUID = 6507632212788299677L;

	public String totalCount;//总数

	public List<FavoriteStoreItem> favoriteInfo = new ArrayList<FavoriteStoreItem>();

	public StoreFavoriteViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("totalCount"))
			totalCount = jsn.getString("totalCount");
		if (jsn.has("favoriteInfo")) {
			// Outside the per-item try, so a non-array "favoriteInfo" throws a JSONException out
			// of the constructor.
			JSONArray favoriteInfos = jsn.getJSONArray("favoriteInfo");
			for (int i = 0; i < favoriteInfos.length(); i++) {
				try {
					// getJSONObject fails for a non-object element; the catch drops only that
					// element, so the list can be shorter than the array.
					favoriteInfo.add(new FavoriteStoreItem(favoriteInfos.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inner class, so items are tied to the StoreFavoriteViewModle that parsed them.
	 */
	public class FavoriteStoreItem{
		public String storeId;
		
		public String storeName;
		
		public String createTime;
		
		public String popularity;
		
		public String usrOnlyid;
		
		public String storeLogo;
		
		public FavoriteStoreItem(JSONObject jsn) throws JSONException{
			if(jsn.has("storeId"))
				storeId = jsn.getString("storeId");
			if (jsn.has("storeName"))
				storeName = jsn.getString("storeName");
			if (jsn.has("createTime"))
				createTime = jsn.getString("createTime");
			if (jsn.has("popularity"))
				popularity = jsn.getString("popularity");
			if(jsn.has("usrOnlyid"))
				usrOnlyid = jsn.getString("usrOnlyid");
			// The has check runs first, so this optString only matters for how a present value is
			// read; an absent key still leaves null, not "".
			if(jsn.has("storeLogo"))
				storeLogo = jsn.optString("storeLogo");
		}
	}

}
