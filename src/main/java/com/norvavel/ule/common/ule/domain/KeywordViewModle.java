/*
 * Extends the base result model with a list of Keyword entries read from the "keyWordInfo" array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordViewModle extends ResultViewModle{
	private static final long serialVersionUID = -4908847732616225256L;
	public List<Keyword> keyWordInfo = new ArrayList<Keyword>();

	public KeywordViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// The base fields are parsed first by super. If keyWordInfo is missing or an element
		// fails, the exception is printed and the list keeps what was added so far.
		try {
			JSONArray data = jsn.getJSONArray("keyWordInfo");
			if(data != null){
				for(int i=0;i<data.length();i++){
					keyWordInfo.add(new Keyword(data.getJSONObject(i)));			
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
