// Stand-in for the hjq Toast library (not served here): only init, the one member the program
// calls; it keeps the application and the style.
package com.hjq.toast;

import android.app.Application;

import com.hjq.toast.style.ToastWhiteStyle;

public class ToastUtils {

	private static Application application;
	private static ToastWhiteStyle style;

	public static void init(Application app, ToastWhiteStyle toastStyle) {
		application = app;
		style = toastStyle;
	}
}
