/*
 * Builds an upload result from JSON and copies its "url" value into imgUrl.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证上传的实体Model
 */
public class IdentityUploadModel extends ResultViewModle {

	public IdentityUploadModel(JSONObject json) throws JSONException {
		super(json);
		// The imgUrl initializer runs right after super(json), before this check, so a url read
		// here is not reset to ""; a missing key leaves "".
		if(json.has("url")){
			imgUrl = json.getString("url");
		}
	}

	public String imgUrl = "";
}
