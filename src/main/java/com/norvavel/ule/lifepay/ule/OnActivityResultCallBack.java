package com.norvavel.ule.lifepay.ule;

import android.content.Intent;

/** Receives results that DummyActivityForResultActy got for a single-instance host. */
public interface OnActivityResultCallBack {
	void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data);
}
