package com.norvavel.ule.api.base.util;

import android.util.Log;

/**
 * The service layer's log, on android.util.Log; off until setEnable turns its levels on.
 */
public class UleLog {
	protected static String tag = "UleLog";
	protected static boolean debug = false;
	protected static boolean info = false;
	protected static boolean error = false;
	protected static boolean excaption = false;
	protected static boolean fileLog = false;
	protected static String packageName = "";

	/**
	 * The first four flags switch debug, info, error and exception logging; the others are
	 * accepted for callers that pass them.
	 */
	public static void setEnable(String tag, boolean debug, boolean info, boolean error, boolean excaption,
			boolean e5, boolean e6, boolean e7, boolean e8, boolean e9, boolean e10) {
		UleLog.tag = tag;
		UleLog.debug = debug;
		UleLog.info = info;
		UleLog.error = error;
		UleLog.excaption = excaption;
	}

	public static void setPackageName(String packageName) {
		UleLog.packageName = packageName;
	}

	public static void setfileLogEnable(boolean enable) {
		fileLog = enable;
	}

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(UleLog.tag, tag + ": " + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (info) {
			Log.i(UleLog.tag, tag + ": " + msg);
		}
	}

	public static void error(String tag, String msg) {
		if (error) {
			Log.e(UleLog.tag, tag + ": " + msg);
		}
	}

	public static void excaption(Exception e) {
		if (excaption) {
			Log.e(UleLog.tag, "exception", e);
		}
	}
}
