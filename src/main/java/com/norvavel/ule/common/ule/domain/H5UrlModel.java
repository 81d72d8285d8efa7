/*
 * Reads the H5 page address. optString always assigns, so url is the empty string when the key is
 * absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 获取H5地址的model
 * 
 */
public class H5UrlModel extends ResultViewModle {
	public String url = "";

	public H5UrlModel(JSONObject jsn) throws JSONException {
		super(jsn);
		url = jsn.optString("url");
	}

}
