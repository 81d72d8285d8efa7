package com.norvavel.ule.lifepay.ule.util;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Views kept for reuse by key; released when memory is low or the SDK exits. */
public enum ViewCacher {
	INSTANCE;

	private final Map<String, View> views = new HashMap<String, View>();

	public View get(String key) {
		return views.get(key);
	}

	public void put(String key, View view) {
		views.put(key, view);
	}

	public void release() {
		views.clear();
	}
}
