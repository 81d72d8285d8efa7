/*
 * Timing log kept in static, synchronized state shared by all callers across threads.
 */
package com.peldelia.emp.client.uitl.debug;

import com.peldelia.emp.client.debug.Log;

/**
 * 页面载入计时：timestamp 记下各步的时刻，println 打印各步相距上一步的毫秒数后清空。
 */
public class DebugLog {

	private static final StringBuilder steps = new StringBuilder();
	private static long last = 0;

	public static synchronized void timestamp(String tag) {
		long now = System.currentTimeMillis();
		// last == 0 means no earlier step since the last reset, so the first step shows +0ms.
		// Steps at t and t+35 print "a: +0ms" then "b: +35ms".
		steps.append(tag).append(": +").append(last == 0 ? 0 : now - last).append("ms\n");
		last = now;
	}

	public static synchronized void println() {
		if (Log.isDebug()) {
			Log.d("timestamp", steps.toString());
		}
		// The buffer and clock are reset even when debug logging is off, so the text does not grow
		// without bound.
		steps.setLength(0);
		last = 0;
	}
}
