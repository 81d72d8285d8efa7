/*
 * Holds one category node's id, name, parent id, parent name and child count as strings copied
 * from JSON, with a readable toString.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCategoryTreeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String childCategoryCount="";
	public String categoryName="";
	public String categoryParentName="";
	public String categoryParentId="";
	public String categoryId="";
	/**
	 * Fields start at "" and are read with optString. A missing key keeps "", and a present number
	 * such as 5 is stored as its text "5".
	 */
	public ListCategoryTreeInfo(JSONObject jsn) throws JSONException {
		if(jsn.has("childCategoryCount")){
			this.childCategoryCount = jsn.optString("childCategoryCount");
		}
		if(jsn.has("categoryName")){
			this.categoryName = jsn.optString("categoryName");
		}
		if(jsn.has("categoryParentName")){
			this.categoryParentName = jsn.optString("categoryParentName");
		}
		if(jsn.has("categoryParentId")){
			this.categoryParentId = jsn.optString("categoryParentId");
		}
		if(jsn.has("categoryId")){
			this.categoryId = jsn.optString("categoryId");
		}
	}
	/**
	 * Prints every field quoted on one line, e.g. categoryId='12'.
	 */
	@Override
	public String toString() {
		return "ListCategoryTreeInfo{childCategoryCount='"
				+ childCategoryCount + "', categoryName='" + categoryName
				+ "', categoryParentName='" + categoryParentName
				+ "', categoryParentId='" + categoryParentId + "', categoryId='"
				+ categoryId + "'}";
	}
}
