/*
 * Parses two lists of TerminalBusInfo, one from the "airport" array and one from the "city" array,
 * with identical handling for each. The no-argument constructor yields two empty lists.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalBusList implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<TerminalBusInfo>airport=new ArrayList<TerminalBusInfo>();//机场
	public List<TerminalBusInfo>city=new ArrayList<TerminalBusInfo>();//市
	public TerminalBusList(){
		super();
	}
	public  TerminalBusList(JSONObject jsn) throws JSONException {
		 if (jsn.has("airport")) {
         	JSONArray ja = jsn.optJSONArray("airport");
        	 for (int i = 0; ja != null && i < ja.length(); i++) {
             // A failing element is printed and skipped while the loop goes on, so airport can
             // hold fewer entries than the JSON array.
             try {
     			this.airport.add(new TerminalBusInfo(ja.getJSONObject(i)));
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
             
         }
		 }
		 // Parsed independently of airport: a missing or non-array "city" leaves this list empty
		 // without affecting the airport entries already read.
		 if (jsn.has("city")) {
	         	JSONArray ja = jsn.optJSONArray("city");
	        	 for (int i = 0; ja != null && i < ja.length(); i++) {
	             try {
	     			this.city.add(new TerminalBusInfo(ja.getJSONObject(i)));
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	             
	         }
			 }
	}
	
	
}
