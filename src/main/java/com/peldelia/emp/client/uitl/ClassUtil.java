/*
 * Calls a public method that takes one String, found by name through reflection; getMethod also
 * finds inherited public methods. The result is the method's return value, or null when the method
 * is missing, the call throws, or the method returns void; failures are only logged.
 */
package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.debug.Log;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ClassUtil {

	/** 调用对象的 methodName(String)；没有该方法时记日志后忽略 */
	public static Object fireObjectMethod(Object target, String methodName, String value) {
		try {
			Method method = target.getClass().getMethod(methodName, String.class);
			return method.invoke(target, value);
		} catch (NoSuchMethodException e) {
			Log.w("ClassUtil", target.getClass().getSimpleName() + " has no " + methodName);
		} catch (Exception e) {
			Log.e("ClassUtil", methodName, e);
		}
		return null;
	}
}
