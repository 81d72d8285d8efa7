/*
 * Writes tag-prefixed lines under the same log tag UleMobileLog uses, so both appear together.
 * Each method reads DEBUG on every call, so switching it applies at once.
 */
package com.norvavel.ule.log.tools;

import com.norvavel.ule.log.UleMobileLog;

import android.util.Log;

/**
 * The behaviour log's own log lines, shown when UleMobileLog.DEBUG is on.
 */
public class Logger {
	private static final String TAG = "UleMobileLog";

	public static void debug(String tag, String msg) {
		if (UleMobileLog.DEBUG) {
			Log.d(TAG, tag + ": " + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (UleMobileLog.DEBUG) {
			Log.i(TAG, tag + ": " + msg);
		}
	}

	public static void exception(Exception e) {
		if (UleMobileLog.DEBUG) {
			Log.e(TAG, "exception", e);
		}
	}
}
