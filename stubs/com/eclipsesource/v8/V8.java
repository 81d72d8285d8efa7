// Stand-in for J2V8 (com.eclipsesource.v8), whose served builds are native (Android AAR or
// x86 only) and cannot run on this host. A runtime here is a Rhino (org.mozilla:rhino, pure
// Java) global scope: scripts run interpreted, Java methods are registered as global script
// functions, and the locker gives the runtime to one thread at a time as J2V8 does.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.List;

public class V8 extends V8Object {

	private final V8Locker locker = new V8Locker();
	private ScriptableObject scope;

	private V8() {
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	public static V8 createV8Runtime() {
		return new V8();
	}

	public V8Locker getLocker() {
		return locker;
	}

	/** Makes callback the global script function name. */
	public void registerJavaMethod(final JavaCallback callback, String name) {
		locker.checkThread();
		scope.put(name, scope, new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
				List<Object> values = new ArrayList<Object>();
				for (Object arg : args) {
					values.add(toJava(arg));
				}
				Object result = callback.invoke(new V8Object(), new V8Array(values));
				return result == null ? Context.getUndefinedValue() : result;
			}
		});
	}

	public void executeVoidScript(String script) {
		locker.checkThread();
		if (scope == null) {
			throw new IllegalStateException("runtime released");
		}
		Context cx = enter();
		try {
			cx.evaluateString(scope, script, "script", 1, null);
		} finally {
			Context.exit();
		}
	}

	@Override
	public void close() {
		scope = null;
		super.close();
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	private static Object toJava(Object value) {
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) {
				return (int) d;
			}
			return d;
		}
		if (value instanceof Boolean) {
			return value;
		}
		return Context.toString(value);
	}
}
