/*
 * Builds the JSON description of this device that the services send. The constructor fixes the
 * device id from DIdUtil and keeps the application context. The setters fill the session id, UUID
 * and app version later. deviceinfojson reads all of them at call time, together with the Build
 * values and the current network type, so any field not yet set goes out as an empty string.
 */
package com.norvavel.ule.lifepay.ule.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.lifepay.ule.util.DIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** This Android device as the Ule services see it; deviceinfojson() is the base_info they send. */
public class ulifeandroiddevice extends DeviceInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, this field is not written when the object is serialized, so a copy read
	 * back by Java serialization has it null and getNetworktype then answers 0.
	 */
	private transient Context context;
	private String sessionID = "";
	private String appVersionName = "";
	private String UUID = "";
	private String line1num = "";
	private final String deviceId;
	boolean sdcardAvailable;
	long sdcardFree;

	public ulifeandroiddevice(Context context) {
		// Keeping the application context instead of the caller's means this object does not hold
		// an activity alive.
		this.context = context.getApplicationContext();
		deviceId = DIdUtil.getInstance(context).getDId();
	}

	public String deviceinfojson() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("uuid", UUID);
			json.put("sessionId", sessionID);
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("model", Build.MODEL);
			json.put("appVersion", appVersionName);
			// Type 0 becomes "mobile" and anything else "wifi", so a device with no network at all
			// also reports "mobile".
			json.put("netType", getNetworktype() == 0 ? "mobile" : "wifi");
		} catch (JSONException e) {
			// put with a non-null key and a String value does not throw
		}
		return json.toString();
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getLine1num() {
		return line1num;
	}

	public void setLine1num(String line1num) {
		this.line1num = line1num;
	}

	/** 0 on a mobile network (or none), 1 on any other (Wi-Fi, Ethernet). */
	public int getNetworktype() {
		if (context == null) {
			return 0;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing active network is treated the same as a mobile one.
		if (ni == null || ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		return 1;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
