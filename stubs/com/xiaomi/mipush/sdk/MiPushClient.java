// Stand-in for the Xiaomi push SDK (not public): only what the program calls. Registering keeps
// the app id and key; no push service is contacted.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	private static String registeredAppId;

	public static void registerPush(Context context, String appId, String appKey) {
		registeredAppId = appId;
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
