/*
 * Collects TerminalCall entries from the terminal array after the parent constructor has run on
 * the same JSON. Elements that fail to parse are printed and skipped.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//出租车使用信息
public class LoadAirportCallModle extends ResultViewModle{
	
	public List<TerminalCall> terminal =new ArrayList<TerminalCall>();
	
	/**
	 * Reads no JSON and leaves terminal as its initial empty list.
	 */
	public LoadAirportCallModle(){
		
	}
	
	public LoadAirportCallModle(JSONObject jsn) throws JSONException{
		super(jsn);
		if(jsn.has("terminal")){
			JSONArray ja=jsn.optJSONArray("terminal");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					terminal.add(new TerminalCall(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
	}

}
