package com.peldelia.emp.client.core.javascriptEngine;

/**
 * 脚本引擎工厂：每次调用创建一个新引擎。
 * type 3 为 V8 引擎（NewV8JavascriptEngine）。
 */
public class JavascriptEngineFactory {

	public static final int TYPE_V8 = 3;

	private static final String V8_ENGINE = "com.peldelia.emp.client.core.javascriptEngine.NewV8JavascriptEngine";

	public static IJavascriptEngine getInstance(int type) {
		if (type != TYPE_V8) {
			throw new IllegalArgumentException("unknown javascript engine type " + type);
		}
		try {
			return (IJavascriptEngine) Class.forName(V8_ENGINE).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("javascript engine " + V8_ENGINE, e);
		}
	}
}
