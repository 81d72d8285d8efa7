package com.peldelia.emp.client.core.javascriptEngine;

import android.content.Context;

import java.io.InputStream;

/**
 * 页面脚本引擎：一个页面（activity）绑定一个引擎，脚本经 jstojava 回调 Java。
 */
public interface IJavascriptEngine {

	/** 绑定到页面（BaseActivity），此后脚本的 jstojava 调用交给该页面的 EmpBridge */
	void bind(Context context);

	/** 解除与页面的绑定 */
	void unbind();

	/** 执行脚本流（页面脚本），执行后关闭流 */
	void evaluate(InputStream input);

	/** 执行一段脚本 */
	void evaluate(String js);

	/** 销毁引擎 */
	void dispose();

	/** 后台线程创建的引擎交还锁，供主线程使用 */
	void releaseLocker();
}
