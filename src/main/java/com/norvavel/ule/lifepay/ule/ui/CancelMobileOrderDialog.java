/*
 * A two-button confirm dialog. setDetailText puts the cancellation terms in the layout's title
 * view and the question in its message view. The left button keeps the order and the right one
 * cancels it, and clicks go to the listener set with setCancelDialogLisenter.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** Asks whether to cancel an order, with the terms of cancelling shown above the question. */
public class CancelMobileOrderDialog extends Dialog implements View.OnClickListener {

	public interface CancelDialogLisenter {
		void NotCancelOrder();

		void CancelOrder();
	}

	private final TextView tips;
	private final TextView question;
	private final Button keep;
	private CancelDialogLisenter listener;

	public CancelMobileOrderDialog(Context context) {
		super(context, R.style.ulife_postsdk_dialog_style);
		setContentView(R.layout.ulife_button_dialog);
		tips = (TextView) findViewById(R.id.button_dialog_title);
		question = (TextView) findViewById(R.id.button_dialog_message);
		keep = (Button) findViewById(R.id.button_dialog_left);
		Button cancel = (Button) findViewById(R.id.button_dialog_right);
		keep.setText("暂不取消");
		cancel.setText("取消订单");
		keep.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void setCancelDialogLisenter(CancelDialogLisenter listener) {
		this.listener = listener;
	}

	public void setDetailText(String tipsText, String questionText) {
		tips.setText(tipsText);
		question.setText(questionText);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, either button just closes the dialog; with one, the dialog stays
		// open and closing it is up to the listener.
		if (listener == null) {
			dismiss();
		} else if (v == keep) {
			listener.NotCancelOrder();
		} else {
			listener.CancelOrder();
		}
	}
}
