/*
 * Turns an optional "indexInfo" array into a list of indexInfo items, each a bundle of strings
 * that default to "". There is no catch here. A non-object element, or a non-array "indexInfo",
 * throws a JSONException out of the constructor, and the caller gets no object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultSpecialInfo extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public ArrayList<indexInfo> indexArray = new ArrayList<indexInfo>();
	
	public ResultSpecialInfo(JSONObject obj) throws JSONException {
		super(obj);
		if (obj.has("indexInfo")) 
		{
			JSONArray tempArray = obj.getJSONArray("indexInfo");
			for (int i = 0; i < tempArray.length(); i++) 
			{
				// Items keep the array's order; getJSONObject throws on an element that is not an
				// object.
				indexArray.add(new indexInfo(tempArray.getJSONObject(i))); 
			}
		}
	}

	/**
	 * Inner (non-static) class, so each item holds a reference to the ResultSpecialInfo that
	 * created it and can only be built through one.
	 */
	public class indexInfo
	{
		public String link = "";
		public String actDesc = "";
		public String listings = "";
		public String actPic2 = "";
		public String actPic1 = "";
		public String id = "";
		public String imgUrl = "";
		public String sectionId = "";
		public String title = "";
		public String priority = "";
		public String actTitle = "";
		public String actTime = "";
		public String key = "";
		
		public indexInfo(JSONObject obj) throws JSONException
		{
			// Each key is read only when present, so an absent key keeps the "" default rather
			// than making getString throw.
			if(obj.has("link")){
				this.link = obj.getString("link");
			}
			if(obj.has("actDesc")){
				this.actDesc = obj.getString("actDesc");
			}
			if(obj.has("listings")){
				this.listings = obj.getString("listings");
			}
			if(obj.has("actPic2")){
				this.actPic2 = obj.getString("actPic2");
			}
			if(obj.has("actPic1")){
				this.actPic1 = obj.getString("actPic1");
			}
			if(obj.has("id")){
				this.id = obj.getString("id");
			}
			if(obj.has("imgUrl")){
				this.imgUrl = obj.getString("imgUrl");
			}
			if(obj.has("sectionId")){
				this.sectionId = obj.getString("sectionId");
			}
			if(obj.has("title")){
				this.title = obj.getString("title");
			}
			if(obj.has("priority")){
				this.priority = obj.getString("priority");
			}
			if(obj.has("actTitle")){
				this.actTitle = obj.getString("actTitle");
			}
			if(obj.has("actTime")){
				this.actTime = obj.getString("actTime");
			}
			if(obj.has("key")){
				this.key = obj.getString("key");
			}
		} 
	}
}
