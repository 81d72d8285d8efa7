/*
 * Holds one unionid string, "" until a caller assigns it; nothing here parses JSON.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WXUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String unionid = "";

	public WXUserInfo() {
	}
}
