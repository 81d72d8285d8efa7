package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.content.Context;
import android.view.View;

/** A title, a message and one button that closes the dialog. */
public class SingleButtonDialog extends DoubleButtonDialog {

	public SingleButtonDialog(Context context, String buttonText) {
		super(context, "", buttonText);
		left.setVisibility(View.GONE);
	}

	public void setButtonClickLinstener(OnDialogButtonClick listener) {
		setRightButtonClickLinstener(listener);
	}
}
