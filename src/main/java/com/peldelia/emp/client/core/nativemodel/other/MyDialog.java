/*
 * Keeps a view and its layout params from setView; create then makes a new Dialog with
 * R.style.Dialog on each call and picks its content from the type passed to create. The stored
 * view is shown only when that type is CUSTOM and a view was set; any other case shows a
 * FrameLayout holding a wrap-size ProgressBar.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.peldelia.emp.client.core.R;

/**
 * 页面对话框：CustomDialog 显示 setView 给出的内容，其他类型显示一个等待中的转圈。
 */
public class MyDialog {

	public static final String CUSTOM = "CustomDialog";

	private final Context context;
	private View view;
	private ViewGroup.LayoutParams params;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void setView(View view, String dialogType, ViewGroup.LayoutParams params) {
		this.view = view;
		// Only the type given to create decides the content.
		this.params = params;
	}

	public Dialog create(String dialogType) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		// Calling equals on the constant also handles a null dialogType.
		if (CUSTOM.equals(dialogType) && view != null) {
			dialog.setContentView(view, params);
		} else {
			FrameLayout frame = new FrameLayout(context);
			frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(frame);
		}
		return dialog;
	}
}
