package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;

public class Util {
	/** Preference key of a server switch: "0" hides insurance and refund entries. */
	public static final String TESTSWITCH_2016_10_8 = "testswitch_2016_10_8";

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The width of the widest item view the adapter makes. */
	public static int getWidestView(Context context, Adapter adapter) {
		int maxWidth = 0;
		View view = null;
		android.widget.FrameLayout parent = new android.widget.FrameLayout(context);
		for (int i = 0; i < adapter.getCount(); i++) {
			view = adapter.getView(i, view, parent);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
		}
		return maxWidth;
	}
}
