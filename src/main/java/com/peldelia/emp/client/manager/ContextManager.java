package com.peldelia.emp.client.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 各应用的上下文数据（键值），页面间共享：Emp.getContextValue / setContextValue。
 */
public class ContextManager {

	private static final Map<String, AppContext> contexts = new HashMap<String, AppContext>();

	public static synchronized AppContext getAppContext(String appId) {
		AppContext context = contexts.get(appId);
		if (context == null) {
			context = new AppContext();
			contexts.put(appId, context);
		}
		return context;
	}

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
