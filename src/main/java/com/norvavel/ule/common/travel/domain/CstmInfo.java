/*
 * Copies cstmName, certNo, personNo, tripNo, type and backStatus from a JSON object, all as
 * strings.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CstmInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cstmName = "";
	public String certNo = "";
	public String personNo = "";
	public String tripNo = "";
	public String type = "";
	public String backStatus = "";

	/**
	 * Each key is optional: absent ones stay "", and a numeric tripNo such as 2 is kept as "2".
	 */
	public CstmInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("cstmName")) {
			cstmName = jsn.optString("cstmName");
		}
		if (jsn.has("certNo")) {
			certNo = jsn.optString("certNo");
		}
		if (jsn.has("personNo")) {
			personNo = jsn.optString("personNo");
		}
		if (jsn.has("tripNo")) {
			tripNo = jsn.optString("tripNo");
		}
		if (jsn.has("type")) {
			type = jsn.optString("type");
		}
		if (jsn.has("backStatus")) {
			backStatus = jsn.optString("backStatus");
		}
	}
}
