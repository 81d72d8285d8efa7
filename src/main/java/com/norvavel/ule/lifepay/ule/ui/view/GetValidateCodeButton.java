package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The pay SDK's count-down button for SMS codes, under the name the life SDK's layouts use. */
public class GetValidateCodeButton extends com.norvavel.ule.paysdk.view.GetValidateCodeButton {

	public GetValidateCodeButton(Context context) {
		super(context);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
