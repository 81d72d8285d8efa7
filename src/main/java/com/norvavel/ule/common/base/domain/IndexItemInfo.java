/*
 * Holds two attribute strings and an image URL read from a reply object, each empty when its key
 * is absent.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String attribute1 = "";
	public String attribute2 = "";
	public String imgUrl = "";

	public IndexItemInfo(JSONObject jsn) throws JSONException {
		// optString gives the text form, so a numeric attribute1 of 3 becomes "3".
		if (jsn.has("attribute1")) {
			attribute1 = jsn.optString("attribute1");
		}
		if (jsn.has("attribute2")) {
			attribute2 = jsn.optString("attribute2");
		}
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
	}
}
