/*
 * A plain holder of eight strings. It is set all at once by the full constructor, or one field at
 * a time after the empty constructor, which leaves every field empty.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

/**
 * The calling app as the Ule services see it; the same data as api.paysdk.UleApiInfo.
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String versionCode = "";
	public String versionName = "";
	public String SessionID = "";
	public String UUID = "";
	public String Appkey = "";
	public String Appsec = "";
	public String android_market = "";
	public String client_type = "";

	public AppInfo() {
	}

	/**
	 * Arguments are matched by position. Two swapped strings still compile but end up in the wrong
	 * fields.
	 */
	public AppInfo(String versionCode, String versionName, String SessionID, String UUID, String Appkey,
			String Appsec, String android_market, String client_type) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.SessionID = SessionID;
		this.UUID = UUID;
		this.Appkey = Appkey;
		this.Appsec = Appsec;
		this.android_market = android_market;
		this.client_type = client_type;
	}
}
