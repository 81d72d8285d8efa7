/*
 * Reads the reply status and seven payment-call strings, appid through sign, each from a top-level
 * key of the same name.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String appid = "";
	public String partnerid = "";
	public String prepayid = "";
	public String packageValue = "";
	public String noncestr = "";
	public String timestamp = "";
	public String sign = "";

	public WechatPayModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Keys are checked one by one, so a partial reply leaves the missing ones at ""; a numeric
		// timestamp is kept as its decimal text.
		if (jsn.has("appid")) {
			appid = jsn.optString("appid");
		}
		if (jsn.has("partnerid")) {
			partnerid = jsn.optString("partnerid");
		}
		if (jsn.has("prepayid")) {
			prepayid = jsn.optString("prepayid");
		}
		// The key read is packageValue, not package.
		if (jsn.has("packageValue")) {
			packageValue = jsn.optString("packageValue");
		}
		if (jsn.has("noncestr")) {
			noncestr = jsn.optString("noncestr");
		}
		if (jsn.has("timestamp")) {
			timestamp = jsn.optString("timestamp");
		}
		if (jsn.has("sign")) {
			sign = jsn.optString("sign");
		}
	}
}
