/*
 * Dialog with a title, a message and two buttons. The constructor sets the button texts and routes
 * both buttons to this class's onClick. That method dismisses the dialog first, then calls the
 * left or right listener, chosen by which button was tapped.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** A title, a message and two buttons; either button closes the dialog, then tells its listener. */
public class DoubleButtonDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogButtonClick {
		void onClick(View v);
	}

	/**
	 * Protected so that subclasses can change these views; SingleButtonDialog hides the left
	 * button.
	 */
	protected final TextView title;
	protected final TextView message;
	protected final Button left;
	protected final Button right;
	/**
	 * Either listener may be unset; its button then only closes the dialog.
	 */
	private OnDialogButtonClick leftListener;
	private OnDialogButtonClick rightListener;

	public DoubleButtonDialog(Context context, String leftText, String rightText) {
		super(context, R.style.ulife_postsdk_dialog_style);
		setContentView(R.layout.ulife_button_dialog);
		title = (TextView) findViewById(R.id.button_dialog_title);
		message = (TextView) findViewById(R.id.button_dialog_message);
		left = (Button) findViewById(R.id.button_dialog_left);
		right = (Button) findViewById(R.id.button_dialog_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	public void setTitleString(String text) {
		title.setText(text);
	}

	public void setMessageString(String text) {
		message.setText(text);
	}

	public void setLeftButtonClickLinstener(OnDialogButtonClick listener) {
		leftListener = listener;
	}

	public void setRightButtonClickLinstener(OnDialogButtonClick listener) {
		rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is already dismissed when the listener runs, so a listener may open another
		// dialog without this one on top.
		dismiss();
		// Any view other than the left button counts as the right one.
		OnDialogButtonClick listener = v == left ? leftListener : rightListener;
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
