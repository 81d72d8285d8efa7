/*
 * Holds one favorite record parsed from a JSON object, and has a no-argument constructor for an
 * empty record. Every key except currentSalPrice is read only when present, through strict
 * getters. A present value the getter cannot convert throws JSONException out of the constructor.
 * An absent key leaves a String field null and an int field 0.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 收藏信息
 */
public class FavoriteItem implements Serializable {

	private static final long serialVersionUID = 5440454579603762960L;
	// 收藏时间,商品图片URL,商品名称,店铺名,上架ID,商家名称,
	// 用户英文code,商品ID,商品最大销售价格,商家ID,商品热度,商品状态
	public String createTime, imgUrl, itemName, storeName;
	public int listId;
	public String ownerNameCn;
	public int merchantId;
	public String usrOnlyid;
	public int itemId;
	public String salPrice;
	public int storeId;
	public String popularity, listingStatus;
	public String currentSalPrice;

	public FavoriteItem() {
	}

	public FavoriteItem(JSONObject jsn) throws JSONException {
		if (jsn.has("createTime")) {
			createTime = jsn.getString("createTime");
		}
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.getString("imgUrl");
		}
		if (jsn.has("itemName")) {
			itemName = jsn.getString("itemName");
		}
		if (jsn.has("storeName")) {
			storeName = jsn.getString("storeName");
		}
		if (jsn.has("listId")) {
			listId = jsn.getInt("listId");
		}
		if (jsn.has("ownerNameCn")) {
			ownerNameCn = jsn.getString("ownerNameCn");
		}
		if (jsn.has("merchantId")) {
			merchantId = jsn.getInt("merchantId");
		}
		if (jsn.has("usrOnlyid")) {
			usrOnlyid = jsn.getString("usrOnlyid");
		}
		if (jsn.has("itemId")) {
			itemId = jsn.getInt("itemId");
		}
		if (jsn.has("salPrice")) {
			salPrice = jsn.getString("salPrice");
		}
		if (jsn.has("storeId")) {
			storeId = jsn.getInt("storeId");
		}
		if (jsn.has("popularity")) {
			popularity = jsn.getString("popularity");
		}
		if (jsn.has("listingStatus")) {
			listingStatus = jsn.getString("listingStatus");
		}
		// This key is read without a has() check, through optString, so the field is the empty
		// string rather than null when the key is absent.
		currentSalPrice = jsn.optString("currentSalPrice");
	}
}
