/*
 * Subclasses TextView without changing its behaviour, giving the label view its own type.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.widget.TextView;

/**
 * 文本组件（NativeLabel）的视图
 */
public class NativeTextView extends TextView {

	public NativeTextView(Context context) {
		super(context);
	}
}
