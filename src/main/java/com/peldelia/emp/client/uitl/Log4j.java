/*
 * Thin debug-level wrappers over the app's Log under the tag "emp". The Object overload goes
 * through String.valueOf, so an exception is logged as its toString text and null as "null".
 */
package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.debug.Log;

/**
 * 调试日志（debug 级别）
 */
public class Log4j {

	private static final String TAG = "emp";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(Object o) {
		Log.d(TAG, String.valueOf(o));
	}
}
