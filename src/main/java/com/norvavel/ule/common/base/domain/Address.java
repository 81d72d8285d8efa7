/*
 * Holds one postal address as strings. It is filled field by field after the empty constructor, or
 * from a reply object. Every field starts as empty text and is overwritten only when the object
 * has that key, so a partial object leaves the other fields empty, not null.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	public String addressId = "";
	public String userName = "";
	public String phoneNumber = "";
	public String provinceId = "";
	public String provinceName = "";
	public String cityId = "";
	public String cityName = "";
	public String areaId = "";
	public String areaName = "";
	public String postalCode = "";
	public String userAddress = "";
	/**
	 * Kept as the text the reply gives; nothing converts it to a boolean.
	 */
	public String ismyprimaryaddress = "";
	public String telNumber = "";
	public String telAreaCode = "";

	public Address() {
	}

	/**
	 * No key is required; an empty object gives an address whose fields are all empty text.
	 */
	public Address(JSONObject jsn) throws JSONException {
		// The has check keeps the default for absent keys. optString returns the text form of any
		// value, so a numeric addressId of 1024 becomes "1024".
		if (jsn.has("addressId")) {
			addressId = jsn.optString("addressId");
		}
		if (jsn.has("userName")) {
			userName = jsn.optString("userName");
		}
		if (jsn.has("phoneNumber")) {
			phoneNumber = jsn.optString("phoneNumber");
		}
		if (jsn.has("provinceId")) {
			provinceId = jsn.optString("provinceId");
		}
		if (jsn.has("provinceName")) {
			provinceName = jsn.optString("provinceName");
		}
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("areaId")) {
			areaId = jsn.optString("areaId");
		}
		if (jsn.has("areaName")) {
			areaName = jsn.optString("areaName");
		}
		if (jsn.has("postalCode")) {
			postalCode = jsn.optString("postalCode");
		}
		if (jsn.has("userAddress")) {
			userAddress = jsn.optString("userAddress");
		}
		if (jsn.has("telNumber")) {
			telNumber = jsn.optString("telNumber");
		}
		if (jsn.has("telAreaCode")) {
			telAreaCode = jsn.optString("telAreaCode");
		}
		// Read last, but each key writes its own field, so the order of the checks does not affect
		// the result.
		if (jsn.has("ismyprimaryaddress")) {
			ismyprimaryaddress = jsn.optString("ismyprimaryaddress");
		}
	}
}
