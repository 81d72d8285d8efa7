/*
 * Reads one attribute name and its list of attribute values from JSON.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAttributeInfo implements Serializable{
	public String attributeName;
	public List<AttValueListInfo> attValueInfos = new ArrayList<AttValueListInfo>();
	/**
	 * Neither current field is set here; both stay null until a caller assigns them.
	 */
	public AttValueListInfo currentAttValueListInfo;
	public String currentAttributeName;
	

	public ListAttributeInfo(JSONObject jsn) throws JSONException {
		if(jsn.has("attributeName")){
			attributeName = jsn.optString("attributeName");
		}
		if(jsn.has("attValueList")){
			JSONArray data = jsn.getJSONArray("attValueList");
			for (int i = 0; i < data.length(); i++) {
				// Each value is parsed on its own, so one bad element is printed and skipped while
				// the rest still load.
				try{
				attValueInfos.add(new AttValueListInfo(data.getJSONObject(i)));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
