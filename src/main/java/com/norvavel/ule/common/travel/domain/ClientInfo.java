/*
 * Copies a person's personId, cstmName, certType, certNo, mobile, type, gender and birthDate from
 * a JSON object, all as strings.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String personId = "";
	public String cstmName = "";
	public String certType = "";
	public String certNo = "";
	public String mobile = "";
	public String type = "";
	public String gender = "";
	public String birthDate = "";

	/**
	 * Keys are read independently; any missing one stays "", and numeric values such as a certType
	 * of 1 arrive as "1".
	 */
	public ClientInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("personId")) {
			personId = jsn.optString("personId");
		}
		if (jsn.has("cstmName")) {
			cstmName = jsn.optString("cstmName");
		}
		if (jsn.has("certType")) {
			certType = jsn.optString("certType");
		}
		if (jsn.has("certNo")) {
			certNo = jsn.optString("certNo");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("type")) {
			type = jsn.optString("type");
		}
		if (jsn.has("gender")) {
			gender = jsn.optString("gender");
		}
		if (jsn.has("birthDate")) {
			birthDate = jsn.optString("birthDate");
		}
	}
}
