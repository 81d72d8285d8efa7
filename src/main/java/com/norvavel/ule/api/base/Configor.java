/*
 * Holds one static default ThreadsPool, which stays null until setThreadsPool stores one.
 */
package com.norvavel.ule.api.base;

public class Configor {
	private static ThreadsPool _defaultPool = null;

	public static void setThreadsPool(ThreadsPool p) {
		_defaultPool = p;
	}

	public static ThreadsPool getThreadsPool() {
		return _defaultPool;
	}
}
