package com.norvavel.ule.lifepay.ule;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the results that DummyActivityForResultActy receives on to the registered hosts, which
 * as single instances cannot get them through onActivityResult.
 */
public enum ActivityResultTransfer {
	INSTANCE;

	private final List<OnActivityResultCallBack> callbacks = new ArrayList<OnActivityResultCallBack>();

	public void registerActivityResultCallback(OnActivityResultCallBack callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregisterActivityResultCallback(OnActivityResultCallBack callback) {
		callbacks.remove(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (OnActivityResultCallBack callback : new ArrayList<OnActivityResultCallBack>(callbacks)) {
			callback.onActivityResult4SingleInstance(requestCode, resultCode, data);
		}
	}
}
