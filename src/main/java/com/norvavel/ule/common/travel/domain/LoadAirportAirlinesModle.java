/*
 * Parses a response's terminal array into TerminalAirline objects after the parent constructor has
 * handled the same JSON. The list starts empty and stays empty when the key is missing or not an
 * array. An element that is not an object, or whose constructor throws, is printed and skipped.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAirportAirlinesModle extends ResultViewModle{

	
	public List<TerminalAirline> terminal =new ArrayList<TerminalAirline>();

	public LoadAirportAirlinesModle(JSONObject jsn) throws JSONException {
		super(jsn);
		
		if(jsn.has("terminal")){
			JSONArray ja=jsn.optJSONArray("terminal");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					terminal.add(new TerminalAirline(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
	}

}
