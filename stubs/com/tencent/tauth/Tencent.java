// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves. QQ sign-in is a
// service that is not rebuilt here: login reports to the listener that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static final int ERROR_NOT_AVAILABLE = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public String getAppId() {
		return appId;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", scope));
		return ERROR_NOT_AVAILABLE;
	}

	/** No QQ screen is ever started, so no result belongs to it. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
