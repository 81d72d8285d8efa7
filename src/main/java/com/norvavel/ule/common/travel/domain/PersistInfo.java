/*
 * Reads a set of guarantee and amount values from one JSON object into public fields; each key is
 * read only if present, so absent keys leave the Java defaults false, 0, null and 0.0.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PersistInfo implements Serializable{

	
	private static final long serialVersionUID = 1L;

	public boolean danbao;
	
	public int guaranteed;
	
	public int guaranteedAmount;
	
	public String msg;
	
	public int roomdb;
	
	public String text;
	
	public String value;

	public double orderAmount;
	
	public PersistInfo(JSONObject jsn) {
		if (jsn.has("danbao")) {
			danbao = jsn.optBoolean("danbao");
		}
		// A value that is not a number falls back to 0 here and in the other int reads, while
		// orderAmount below falls back to NaN instead.
		if (jsn.has("guaranteed")) {
			guaranteed = jsn.optInt("guaranteed");
		}
		if (jsn.has("guaranteedAmount")) {
			guaranteedAmount = jsn.optInt("guaranteedAmount");
		}
		if (jsn.has("msg")) {
			msg = jsn.optString("msg");
		}
		if (jsn.has("roomdb")) {
			roomdb = jsn.optInt("roomdb");
		}
		if (jsn.has("text")) {
			text = jsn.optString("text");
		}
		if (jsn.has("value")) {
			value = jsn.optString("value");
		}
		if (jsn.has("orderAmount")) {
			orderAmount = jsn.optDouble("orderAmount");
		}
	}
}
