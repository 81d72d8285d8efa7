/*
 * Reads the nameList array into a list of strings after the parent constructor has processed the
 * same JSON. nameList stays null when the array is missing or not an array. An element that
 * getString rejects ends construction with a JSONException.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyWordsModle extends ResultViewModle{

	public List<String> nameList;

	public KeyWordsModle(JSONObject jsn) throws JSONException {
		super(jsn);
		JSONArray array= jsn.optJSONArray("nameList");
		if(array!=null){
			nameList=new ArrayList<String>();
			for(int i=0;i<array.length();++i){
				nameList.add(array.getString(i));
			}
		}

	}
	
	
	
}
