/*
 * Builds and shows an AlertDialog from fields filled by chained setters. show reads those fields
 * once when it builds the dialog, so every setter must run before show. The positive button is
 * always added, and the negative one only when single is false. Clicks go to the optional
 * listener, which receives the activity on a positive click. The dialog is not cancelable, so back
 * and outside touches do not close it and only a button does.
 */
package com.peldelia.emp.client.uitl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 标题、说明与一个或两个按钮的提示框（setSingle(true) 时只有确定按钮）
 */
public class CommonDialog {

	public interface OnClickBottomListener {
		void onPositiveClick(BaseActivity activity);

		void onNegtiveClick();
	}

	private final BaseActivity activity;
	private String title;
	private String message;
	private String positive = "确定";
	private String negtive = "取消";
	private boolean single = false;
	private OnClickBottomListener listener;
	private AlertDialog dialog;

	public CommonDialog(BaseActivity activity) {
		this.activity = activity;
	}

	public CommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CommonDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public CommonDialog setPositive(String positive) {
		this.positive = positive;
		return this;
	}

	public CommonDialog setNegtive(String negtive) {
		this.negtive = negtive;
		return this;
	}

	public CommonDialog setSingle(boolean single) {
		this.single = single;
		return this;
	}

	public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		// Standard AlertDialog buttons close the dialog after their click handler runs, so the
		// listener never needs to dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onPositiveClick(activity);
						}
					}
				});
		// With single set, only the positive button exists and onNegtiveClick is never called.
		if (!single) {
			builder.setNegativeButton(negtive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.onNegtiveClick();
					}
				}
			});
		}
		dialog = builder.show();
	}

	/**
	 * Does nothing when show was never called or the dialog is already closed; after show runs
	 * twice, only the newest dialog is held and closed here.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
