/*
 * Holds one icon entry read from a JSON object, each field copied as a string. optString gives an
 * empty string for a missing key, so no field ends up null; a null jsn throws
 * NullPointerException, which JsNativeTitle catches.
 */
package com.norvavel.ule.paysdk.modelpay;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsNativeModel implements Serializable{
	public String iconTitle = "";
	public String imgUrl = "";
	public String type = "";
	public String ios_action = "";
	public String android_action = "";
	public String maxversion = "";
	public String minversion = "";
	public String needlogin = "";
	public String logTitle = "";

	public JsNativeModel(JSONObject jsn) throws JSONException {
		iconTitle = jsn.optString("iconTitle");
		imgUrl = jsn.optString("imgUrl");
		type = jsn.optString("type");
		ios_action = jsn.optString("ios_action");
		android_action = jsn.optString("android_action");
		maxversion = jsn.optString("maxversion");
		minversion = jsn.optString("minversion");
		needlogin = jsn.optString("needlogin");
		logTitle = jsn.optString("logTitle");
	}
}
