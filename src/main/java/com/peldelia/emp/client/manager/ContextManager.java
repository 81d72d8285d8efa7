/*
 * Keeps a key-value store per app id that pages share, and discards every store when the App
 * object held by AppManager changes, so data does not outlive that app instance. A lookup creates
 * an empty store on first use.
 */
package com.peldelia.emp.client.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 各应用的上下文数据（键值），页面间共享：Emp.getContextValue / setContextValue。
 * 数据随应用（App）存在，应用重新启动后为空。
 */
public class ContextManager {

	private static final Map<String, AppContext> contexts = new HashMap<String, AppContext>();
	private static Object owner;

	public static synchronized AppContext getAppContext(String appId) {
		// Compared by identity, so a new App instance, or App becoming null, clears all stores on
		// the next lookup.
		if (owner != AppManager.getApp()) {
			contexts.clear();
			owner = AppManager.getApp();
		}
		AppContext context = contexts.get(appId);
		if (context == null) {
			context = new AppContext();
			contexts.put(appId, context);
		}
		return context;
	}

	/**
	 * Each method locks the store itself, so values can be read and written from several threads
	 * without holding the manager's lock.
	 */
	public static class AppContext {

		private final Map<String, String> values = new HashMap<String, String>();

		public synchronized String get(String key) {
			return values.get(key);
		}

		public synchronized void set(String key, String value) {
			values.put(key, value);
		}

		public synchronized String remove(String key) {
			return values.remove(key);
		}
	}
}
