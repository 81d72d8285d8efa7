/*
 * A loading dialog that shows the message given at construction, applied in onCreate once the
 * content view exists.
 */
package com.norvavel.ule.address.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.address.R;

public class UleLoadingDialog extends AlertDialog {

	private TextView loading_text;
	public AnimationDrawable animationDrawable;
	protected String Message;

	public UleLoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.Message = message;
	}

	public UleLoadingDialog(Context context, String message) {
		super(context);
		this.Message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.com_norvavel_ule_address_toastbackground);
		loading_text = (TextView) this.findViewById(R.id.com_norvavel_ule_address_loading_text);
		loading_text.setText(Message);
		// Touches outside the dialog do not dismiss it.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * loading_text is only assigned in onCreate, so call this after the dialog has been created,
	 * for example after show. postInvalidate then queues a redraw of the text view.
	 */
	public void setMsg(String msg) {
		loading_text.setText(msg);
		loading_text.postInvalidate();
	}

}
