package com.peldelia.emp.client.core.javascriptEngine;

/**
 * 脚本引擎工厂：每次调用创建一个新引擎。
 * type 3 为 V8 引擎（NewV8JavascriptEngine）。
 */
public class JavascriptEngineFactory {

	public static final int TYPE_V8 = 3;

	public static IJavascriptEngine getInstance(int type) {
		if (type != TYPE_V8) {
			throw new IllegalArgumentException("unknown javascript engine type " + type);
		}
		return new NewV8JavascriptEngine();
	}
}
