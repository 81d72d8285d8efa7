/*
 * Turns the terminal array into TerminalMetro objects after the parent constructor has read the
 * same JSON. A missing key leaves the list empty, and elements that fail to parse are printed and
 * skipped.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAirportMetroModle extends ResultViewModle {
	
	public List<TerminalMetro> terminal =new ArrayList<TerminalMetro>();

	public LoadAirportMetroModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("terminal")){
			JSONArray ja=jsn.optJSONArray("terminal");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					terminal.add(new TerminalMetro(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
	}

}
