package com.norvavel.ule.address.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the address screens.
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
