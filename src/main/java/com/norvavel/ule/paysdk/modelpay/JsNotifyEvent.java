/*
 * Holds a function name and its parameter string read from a JSON object; a missing key becomes an
 * empty string.
 */
package com.norvavel.ule.paysdk.modelpay;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsNotifyEvent implements Serializable{
	public String functionName = "";
	public String functionParams = "";

	public JsNotifyEvent(JSONObject jsn) throws JSONException {
		functionName = jsn.optString("functionName");
		functionParams = jsn.optString("functionParams");
	}
}
