/*
 * Builds a store description directly from JSON, without the ResultViewModle base: scalar store
 * fields, then the "category", "brand" and "listInfos" arrays in that order. Every key is read
 * with a get method, so any missing key, wrong type or non-object array element throws a
 * JSONException. In that case no StoreDetail is produced.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetail implements Serializable {

	private static final long serialVersionUID = 1928711353899801115L;
	/**
	 * getInt also accepts numeric strings, so "storeId":"42" gives 42.
	 */
	public int storeId;
	public String storeName;
	public String storeLogo;
	public String storeType;
	public String limitMoney;
	public List<category> category=new  ArrayList<category>();
	public List<Brand> brand = new ArrayList<Brand>();
	/**
	 * Unlike the two lists above, this starts null and is created in the constructor right before
	 * it is filled.
	 */
	public List<listInfo> listInfos;
	/**
	 * Inner class holding a reference to its StoreDetail; both keys are required.
	 */
	public class category implements Serializable {
		private static final long serialVersionUID = 1928711353899801125L;
		public int categoryId;
		public String categoryName;
		public category(JSONObject jsn) throws JSONException {
			categoryId = jsn.getInt("categoryId");
			categoryName = jsn.getString("categoryName");
		}

	}
	/**
	 * Every one of the five keys is required; a missing one aborts the whole store parse.
	 */
	public class listInfo implements Serializable {
		private static final long serialVersionUID = 1928711353899801135L;
		public  int listId;
		public  String listName;
		public  String listPrice;
		public  String listImg;
		public  String storeName;
		
		public listInfo(JSONObject jsn) throws JSONException {
			listId = jsn.getInt("listId");
			listName = jsn.getString("listName");
			listPrice = jsn.getString("listPrice");
			listImg = jsn.getString("listImg");
			storeName = jsn.getString("storeName");
		}
		
	}
	
	public StoreDetail(JSONObject jsn) throws JSONException {
		storeId = jsn.getInt("storeId");
		storeName = jsn.getString("storeName");
		storeLogo = jsn.getString("storeLogo");
		storeType = jsn.getString("storeType");
		limitMoney = jsn.getString("limitMoney");
		JSONArray cgs = jsn.getJSONArray("category");
		for (int i = 0; i < cgs.length(); i++) {
			category.add(new category(cgs.getJSONObject(i)));
		}
		JSONArray brd = jsn.getJSONArray("brand");
		for (int i = 0; i < brd.length(); i++) {
			brand.add(new Brand(brd.getJSONObject(i)));
		}
		JSONArray lifs = jsn.getJSONArray("listInfos");
		// Created after the "listInfos" array is fetched, so a missing array throws before this
		// field is assigned.
		listInfos = new ArrayList<StoreDetail.listInfo>();
		for (int i = 0; i < lifs.length(); i++) {
			listInfos.add(new listInfo(lifs.getJSONObject(i)));
		}
	}

	
}
