/*
 * Reuses NativeLabel's text handling on a Button view, changing only the view it creates and the
 * default horizontal alignment.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 按钮：文字属性同 NativeLabel，视图为 Button，文字缺省居中。
 */
public class NativeButton extends NativeLabel {

	private static final long serialVersionUID = 1L;

	public NativeButton(BaseActivity activity) {
		super(activity);
		setType("emp-button");
		default_hAlign = Gravity.CENTER_HORIZONTAL;
	}

	@Override
	public void creatUi() {
		Button button = new Button(context);
		// Long labels end in an ellipsis, and the next line keeps their case even when the Button
		// theme would upper-case it.
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setAllCaps(false);
		setNativeWidget(button);
	}
}
