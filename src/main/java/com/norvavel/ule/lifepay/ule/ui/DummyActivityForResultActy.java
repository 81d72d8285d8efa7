package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.unionpay.UPPayAssistEx;

/**
 * Starts a screen for a result on behalf of a single-instance host, then hands the result to
 * ActivityResultTransfer under the request code it was given ("request_code_key"): 1 scans a
 * bar code (a ZXing-style scanner, SCAN_RESULT), 0x11 pays the UnionPay order "tn_number".
 */
public class DummyActivityForResultActy extends Activity {

	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCode = getIntent().getIntExtra("request_code_key", 0);
		if (savedInstanceState != null) {
			return;
		}
		try {
			if (requestCode == 1) {
				startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), requestCode);
			} else if (requestCode == 0x11) {
				UPPayAssistEx.startPay(this, null, null, getIntent().getStringExtra("tn_number"), "00");
			} else {
				finish();
			}
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int code, int resultCode, Intent data) {
		super.onActivityResult(code, resultCode, data);
		ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
