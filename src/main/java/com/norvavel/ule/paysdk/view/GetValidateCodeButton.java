/*
 * A button that saves its label, counts down 60 seconds as a bare number while disabled, then puts
 * the label back.
 */
package com.norvavel.ule.paysdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

public class GetValidateCodeButton extends Button {
	private String text;

	public GetValidateCodeButton(Context context) {
		super(context);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	CountDownTimer timer = new CountDownTimer(60000L, 1000) {
		public void onTick(long millisUntilFinished) {
			setText(String.valueOf(millisUntilFinished / 1000));
		}

		public void onFinish() {
			GetValidateCodeButton.this.setEnabled(true);
			GetValidateCodeButton.this.setText(text);
		}
	};

	public void setDisable() {
		text = getText().toString();
		setEnabled(false);
		// Pins the width to the current width so the shorter countdown digits don't shrink the
		// button. The button must already have layout params, and this width stays fixed
		// afterwards.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = getWidth();
		this.setLayoutParams(params);
		timer.start();
	}

	public void cancel() {
		timer.cancel();
		setEnabled(true);
		// If setDisable has never run, or the saved label was blank, the default send-code label
		// is used.
		if (text == null || text.trim().equals("")) {
			setText("发送校验码");
		} else {
			setText(text);
		}
	}

}
