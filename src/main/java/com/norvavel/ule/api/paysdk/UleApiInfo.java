/*
 * Serializable holder for the client's app key and secret, market, version, client type, session,
 * UUID and user token, each defaulting to an empty string so that unset values concatenate without
 * null checks.
 */
package com.norvavel.ule.api.paysdk;

import java.io.Serializable;

public class UleApiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Appkey = "";
	public String Appsec = "";
	public String android_market = "";
	public String versionCode = "";
	public String versionName = "";
	public String client_type = "";
	public String SessionID = "";
	public String UUID = "";
	public String userToken = "";

	public UleApiInfo()
	{}
	
	/**
	 * Arguments come in a different order from the fields: SessionID, UUID and userToken come
	 * before client_type, which is last.
	 */
	public UleApiInfo(String Appkey, String Appsec, String android_market,
			String versionCode, String versionName, String SessionID,
			String UUID, String userToken, String client_type) {
		super();
		this.Appkey = Appkey;
		this.Appsec = Appsec;
		this.android_market = android_market;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.SessionID = SessionID;
		this.UUID = UUID;
		this.userToken = userToken;
		this.client_type = client_type;
	}

	@Override
	public String toString() {
		// Joins all nine fields, each with its label, into one string.
		return "Appkey is " + this.Appkey + ";Appsec is " + this.Appsec
				+ ";android_market is " + this.android_market
				+ ";versionCode is " + this.versionCode + ";versionName is "
				+ this.versionName + ";SessionID is " + this.SessionID
				+ ";UUID is " + this.UUID + ";userToken is " + this.userToken
				+ "client_type is " + this.client_type;
	}
}
