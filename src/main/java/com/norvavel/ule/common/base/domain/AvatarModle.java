/*
 * Reads the shared result fields plus one image URL string from a reply.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String imgUrl = "";

	public AvatarModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("imgUrl")) {
			// Stays empty text when the reply lacks imgUrl.
			imgUrl = jsn.optString("imgUrl");
		}
	}
}
