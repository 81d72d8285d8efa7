/*
 * Holds process-wide static state for the running app: the App object, the current app id and
 * skin, a page refresh Handler, and per-app skin and dpi choices. setCurrentSkinId and adapte fill
 * the per-app maps, and the getters fall back to the default skin or to null.
 */
package com.peldelia.emp.client.manager;

import android.os.Handler;

import com.peldelia.emp.client.core.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前应用（appId）、它的皮肤与分辨率目录，以及当前页面的刷新处理器。
 */
public class AppManager {

	public static final String DEFAULT_SKIN = "default";

	private static App app;
	private static String currentAppId;
	private static String currentSkinId;
	private static Handler handel;
	private static final Map<String, String> adapteSkins = new HashMap<String, String>();
	private static final Map<String, String> adapteDpis = new HashMap<String, String>();

	public static App getApp() {
		return app;
	}

	public static void setApp(App app) {
		AppManager.app = app;
	}

	public static String getCurrentAppId() {
		return currentAppId;
	}

	public static void setCurrentAppId(String appId) {
		currentAppId = appId;
	}

	/** 设置当前皮肤，作用于当前应用 */
	public static void setCurrentSkinId(String skinId) {
		currentSkinId = skinId;
		// Without a current app the skin is kept only in currentSkinId, and adapte later applies
		// it to apps not yet recorded.
		if (currentAppId != null) {
			adapteSkins.put(currentAppId, skinId);
		}
	}

	/** 为应用选定皮肤（设置过的当前皮肤，否则 default）和屏幕密度目录 */
	public static void adapte(String appId) {
		if (appId == null) {
			return;
		}
		// An app keeps the first skin recorded for it; only the dpi mode is refreshed on every
		// call.
		if (!adapteSkins.containsKey(appId)) {
			adapteSkins.put(appId, currentSkinId == null ? DEFAULT_SKIN : currentSkinId);
		}
		adapteDpis.put(appId, GlobalManager.getDpiMode());
	}

	public static String getAdapteSkin(String appId) {
		// An unknown or null app id falls back to default, unlike getAdapteDpi, which returns
		// null.
		String skin = appId == null ? null : adapteSkins.get(appId);
		return skin == null ? DEFAULT_SKIN : skin;
	}

	public static String getAdapteDpi(String appId) {
		return appId == null ? null : adapteDpis.get(appId);
	}

	public static Handler getHandel() {
		return handel;
	}

	public static void setHandel(Handler handler) {
		handel = handler;
	}
}
