package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;

/** The pay SDK's card row with a check mark, under the name the life SDK uses. */
public class UleRadioButton extends com.norvavel.ule.paysdk.view.UleRadioButton {

	public UleRadioButton(Context context) {
		super(context);
	}
}
