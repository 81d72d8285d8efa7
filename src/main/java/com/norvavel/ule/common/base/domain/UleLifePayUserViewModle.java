/*
 * Reads the reply status, then binds its nested UserInfo object to a UserInfo with Gson.
 */
package com.norvavel.ule.common.base.domain;

import com.google.gson.Gson;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class UleLifePayUserViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public UserInfo UserInfo = new UserInfo();

	public UleLifePayUserViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Gson uses UserInfo's no-arg constructor, so absent keys keep their "" defaults; keys
		// match field names exactly, as in userID.
		if (jsn.optJSONObject("UserInfo") != null) {
			UserInfo = new Gson().fromJson(jsn.optJSONObject("UserInfo").toString(), com.norvavel.ule.common.base.domain.UserInfo.class);
		}
	}
}
