package com.norvavel.ule.api.log;

/**
 * Log配置
 */
public enum LogLevel {
	/**
	 * Full logging.
	 */
	FULL,
	/**
	 * No logging.
	 */
	NONE,;
}
