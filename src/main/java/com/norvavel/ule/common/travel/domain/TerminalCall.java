/*
 * Parses a named group of call entries: "name" is copied when present, and each element of "data"
 * becomes a TerminalCallInfo. The no-argument constructor leaves name null and the list empty.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalCall implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public List<TerminalCallInfo> data=new ArrayList<TerminalCallInfo>();
	public TerminalCall(){
		super();
	}
	public  TerminalCall(JSONObject jsn) throws JSONException {
		if (jsn.has("name")) {
			System.out.println("name=="+name);
			this.name = jsn.optString("name");
        }
		 if (jsn.has("data")) {
         	JSONArray ja = jsn.optJSONArray("data");
        	 for (int i = 0; ja != null && i < ja.length(); i++) {
             // Any exception from one element is printed and that element dropped, so the list
             // keeps the remaining entries in array order.
             try {
     			this.data.add(new TerminalCallInfo(ja.getJSONObject(i)));
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
             
         }
		 }
	}
	
	
}
