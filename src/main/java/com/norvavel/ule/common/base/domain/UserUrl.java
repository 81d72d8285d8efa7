/*
 * Reads the reply status plus the user's picture URL and nickname.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUrl extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String userPicUrl = "";
	public String nickname = "";

	public UserUrl(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each key is checked on its own, so a reply with only nickname leaves userPicUrl as "".
		if (jsn.has("userPicUrl")) {
			userPicUrl = jsn.optString("userPicUrl");
		}
		if (jsn.has("nickname")) {
			nickname = jsn.optString("nickname");
		}
	}
}
