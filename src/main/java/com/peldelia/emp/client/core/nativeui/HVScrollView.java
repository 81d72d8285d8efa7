/*
 * Scrolls its content both ways by nesting a HorizontalScrollView inside this vertical ScrollView.
 * addView(View) hands children to the inner view. scrollTo(x, y, during) animates the inner view's
 * scrollX and this view's scrollY at the same time.
 */
package com.peldelia.emp.client.core.nativeui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * 横纵都可滚动的容器视图：纵向的 ScrollView 里放一个横向的 HorizontalScrollView，
 * 内容视图放在后者中。
 */
public class HVScrollView extends ScrollView {

	private final HorizontalScrollView horizontal;

	public HVScrollView(Context context) {
		super(context);
		horizontal = new HorizontalScrollView(context);
		horizontal.setFillViewport(true);
		// super.addView is used here because this class's own addView would put the inner view
		// inside itself. Only the one-argument addView is redirected to the inner view.
		super.addView(horizontal, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addView(View child) {
		horizontal.addView(child);
	}

	/** 用 during 毫秒滚动到 (x, y)（像素） */
	public void scrollTo(int x, int y, int during) {
		// The two animators run in parallel with the same duration. A negative duration is raised
		// to 0, so the jump happens at once.
		ObjectAnimator.ofInt(horizontal, "scrollX", x).setDuration(Math.max(during, 0)).start();
		ObjectAnimator.ofInt(this, "scrollY", y).setDuration(Math.max(during, 0)).start();
	}
}
