/*
 * Wraps android.util.Log, dropping debug, info and warning messages whose level is below
 * GlobalManager.logLevel while writing every error. A null message is logged as the text null.
 */
package com.peldelia.emp.client.debug;

import com.peldelia.emp.client.manager.GlobalManager;

/**
 * 客户端日志，按 GlobalManager.logLevel 过滤（级别同 android.util.Log：
 * 2 VERBOSE … 6 ERROR，7 及以上只记错误）。
 */
public class Log {

	public static boolean isDebug() {
		// Levels follow android.util.Log, where DEBUG is 3, so a logLevel of 2 or 3 enables debug
		// output and 4 disables it.
		return GlobalManager.logLevel <= android.util.Log.DEBUG;
	}

	public static boolean isError() {
		return true;
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (GlobalManager.logLevel <= android.util.Log.INFO) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalManager.logLevel <= android.util.Log.WARN) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, String.valueOf(msg), t);
	}
}
