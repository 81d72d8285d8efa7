package com.norvavel.ule.address.interfaces;

import android.content.Intent;

/**
 * Hands the result that DummyActivityForResultActy receives to the callback of the flow that
 * opened it. One callback at a time: each register replaces the previous one, and each callback
 * checks its own request code.
 */
public enum ActivityResultTransfer {
	INSTANCE;

	private OnActivityResultCallBack callBack;

	public void registerActivityResultCallback(OnActivityResultCallBack callBack) {
		this.callBack = callBack;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callBack != null) {
			callBack.onActivityResult4SingleInstance(requestCode, resultCode, data);
		}
	}
}
