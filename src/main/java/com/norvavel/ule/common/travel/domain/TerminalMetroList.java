package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses two lists of TerminalMetroInfo, one from the "airport" array and one from the "city"
 * array, handled the same way. The no-argument constructor yields two empty lists.
 */
public class TerminalMetroList implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<TerminalMetroInfo>airport=new ArrayList<TerminalMetroInfo>();//机场
	public List<TerminalMetroInfo>city=new ArrayList<TerminalMetroInfo>();//市
	public TerminalMetroList(){
		super();
	}
	public  TerminalMetroList(JSONObject jsn) throws JSONException {
		 if (jsn.has("airport")) {
         	JSONArray ja = jsn.optJSONArray("airport");
        	 for (int i = 0; ja != null && i < ja.length(); i++) {
             // Exceptions are caught per element, so a non-object or malformed entry is printed
             // and skipped without stopping the rest of the airport array.
             try {
     			this.airport.add(new TerminalMetroInfo(ja.getJSONObject(i)));
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
             
         }
		 }
		 // Parsed independently of airport: a missing or non-array "city" key just leaves this
		 // list empty.
		 if (jsn.has("city")) {
	         	JSONArray ja = jsn.optJSONArray("city");
	        	 for (int i = 0; ja != null && i < ja.length(); i++) {
	             try {
	     			this.city.add(new TerminalMetroInfo(ja.getJSONObject(i)));
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	             
	         }
			 }
	}
	
	
}
