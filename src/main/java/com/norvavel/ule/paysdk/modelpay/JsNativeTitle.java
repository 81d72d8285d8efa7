package com.norvavel.ule.paysdk.modelpay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsNativeTitle implements Serializable{
	public String title = "";
	public List<JsNativeModel> rightIcon = new ArrayList<JsNativeModel>();

	public JsNativeTitle(JSONObject jsn) {
		try{
			title = jsn.optString("title");
			JSONArray ra = jsn.optJSONArray("rightIcon");
			rightIcon = new ArrayList<JsNativeModel>();
			// A missing rightIcon array makes ra null; the catch then leaves rightIcon empty.
			for (int i = 0; i < ra.length(); i++) {
				rightIcon.add(new JsNativeModel(ra.optJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
