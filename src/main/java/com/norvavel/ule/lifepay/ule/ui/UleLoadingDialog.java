package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;

/** The pay SDK's loading dialog, under the name the life SDK uses. */
public class UleLoadingDialog extends com.norvavel.ule.paysdk.view.UleLoadingDialog {

	public UleLoadingDialog(Context context, int theme, String message) {
		super(context, theme, message);
	}
}
