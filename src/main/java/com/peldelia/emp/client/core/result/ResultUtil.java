/*
 * Builds the JSON result objects that native calls return to scripts, as fastjson JSONObjects.
 * Callers turn them into text with toString.
 */
package com.peldelia.emp.client.core.result;

import com.alibaba.fastjson.JSONObject;

/**
 * 返回给脚本的统一结果：{"success":true|false,"data":…} 或 {"success":false,"errMsg":…}
 */
public class ResultUtil {

	public static JSONObject getSuccessResult() {
		JSONObject result = new JSONObject();
		result.put("success", true);
		return result;
	}

	public static JSONObject getSuccessResult(String data) {
		// The data field is added on top of the same success object, so the result is
		// {"success":true,"data":…}. The string is stored as given.
		JSONObject result = getSuccessResult();
		result.put("data", data);
		return result;
	}

	public static JSONObject getFailureResult(String errMsg) {
		JSONObject result = new JSONObject();
		result.put("success", false);
		result.put("errMsg", errMsg);
		return result;
	}
}
