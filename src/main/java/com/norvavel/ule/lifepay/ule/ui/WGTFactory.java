package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;

import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the container's pages through their (Context) constructor. A page whose getLifeCycle is
 * 2 is kept and handed out again for the same host until release().
 */
public enum WGTFactory {
	INSTANCE;

	private final Map<Class<? extends BaseWgt>, BaseWgt> kept = new HashMap<Class<? extends BaseWgt>, BaseWgt>();

	public BaseWgt getWgt(Context context, Class<? extends BaseWgt> cls) {
		BaseWgt wgt = kept.get(cls);
		if (wgt != null && wgt.getContext() == context) {
			return wgt;
		}
		try {
			wgt = cls.getConstructor(Context.class).newInstance(context);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (wgt.getLifeCycle() == 2) {
			kept.put(cls, wgt);
		}
		return wgt;
	}

	public void release() {
		for (BaseWgt wgt : kept.values()) {
			wgt.onDispose();
		}
		kept.clear();
	}
}
