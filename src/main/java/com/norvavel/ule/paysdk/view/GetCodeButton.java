/*
 * A button that runs a one-minute countdown with one-second ticks while it is disabled and greyed,
 * then enables itself again with a resend label.
 */
package com.norvavel.ule.paysdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class GetCodeButton extends Button {
	private String text;

	public GetCodeButton(Context context) {
		super(context);
	}

	public GetCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each instance gets its own timer. onTick shows the whole seconds left with a resend suffix,
	 * and onFinish re-enables the button with the label saved in text.
	 */
	CountDownTimer timer = new CountDownTimer(60000L, 1000) {
		public void onTick(long millisUntilFinished) {
			setText(String.valueOf(millisUntilFinished / 1000) + "秒后重发");
		}

		public void onFinish() {
			GetCodeButton.this.setEnabled(true);
			GetCodeButton.this.setTextColor(0xff434343);
			GetCodeButton.this.setText(text);
		}
	};

	public void setDisable() {
		// After any countdown the label becomes this resend text rather than the button's original
		// text.
		text = "重新发送";
		setEnabled(false);
		setTextColor(0xffb5b5b5);
		timer.start();
	}

	public void cancel() {
		setTextColor(0xff434343);
		timer.cancel();
		setEnabled(true);
		// text is null only before setDisable has ever run, and then the default send-code label
		// is shown.
		if (text == null || text.trim().equals("")) {
			setText("发送校验码");
		} else {
			setText(text);
		}
	}

}
