/*
 * Detects the soft keyboard by watching the decor view's visible frame on every global layout
 * pass. One listener instance keeps the last accepted visible height, and only jumps larger than
 * MIN_KEYBOARD_HEIGHT count as show or hide.
 */
package com.peldelia.emp.client.uitl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出与收起：页面可见区域的高度变化超过 200 像素时通知（参数为键盘高度）。
 */
public class SoftKeyBoardListener {

	private static final int MIN_KEYBOARD_HEIGHT = 200;

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
		final View rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int visibleHeight = 0;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				// The first layout only records the baseline height and reports nothing.
				if (visibleHeight == 0) {
					visibleHeight = height;
				} else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
					listener.keyBoardShow(visibleHeight - height);
					visibleHeight = height;
				} else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
					listener.keyBoardHide(height - visibleHeight);
					visibleHeight = height;
				}
			}
		});
	}
}
