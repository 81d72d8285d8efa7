package com.norvavel.ule.lifepay.ule.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norvavel.ule.lifepay.R;

/** A dialog that comes up from the bottom of the screen with the content it is given. */
public class DownPopupDialog extends Dialog {

	public DownPopupDialog(Context context) {
		super(context, R.style.ulife_postsdk_dialog_style2);
	}

	public void addContentView(View view) {
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
