/*
 * Reads a title and a list of right icons from a JSON object, building one JsNativeModel per array
 * element. Any exception is caught and printed, keeping whatever was parsed up to that point.
 */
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
			JSONArray rightIconArray = jsn.optJSONArray("rightIcon");
			rightIcon = new ArrayList<JsNativeModel>();
			// A missing rightIcon array makes rightIconArray null; the catch then leaves rightIcon empty.
			for (int i = 0; i < rightIconArray.length(); i++) {
				// optJSONObject returns null for a non-object element; the constructor then
				// throws, and the catch ends the loop with the earlier entries kept.
				rightIcon.add(new JsNativeModel(rightIconArray.optJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
