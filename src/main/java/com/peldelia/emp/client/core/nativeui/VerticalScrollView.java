/*
 * Vertical ScrollView that reports scrolling to a listener. Each scroll change calls onScroll and
 * pushes back a pending endScroll, so endScroll fires once, END_DELAY ms after the last change.
 * scrollToY either jumps or animates scrollY, and setEnableBounces switches the overscroll mode.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 纵向滚动的容器视图：滚动时回调 onScroll，停止后回调 endScroll；scrollToY 平滑滚动。
 */
public class VerticalScrollView extends ScrollView {

	public interface VerticalScrollViewListener {
		void onScroll();

		void endScroll();
	}

	/**
	 * The quiet time, in milliseconds, that counts as the end of a scroll.
	 */
	private static final int END_DELAY = 100;

	private final VerticalScrollViewListener listener;
	private final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			listener.endScroll();
		}
	};

	public VerticalScrollView(Context context, String modelId, VerticalScrollViewListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll();
			removeCallbacks(endCheck);
			// This debounce works by re-posting. With changes every 16 ms, each one removes the
			// pending check, so endScroll runs only once, 100 ms after the final change. A null
			// listener gets neither call.
			postDelayed(endCheck, END_DELAY);
		}
	}

	/** 用 during 毫秒滚动到 y（像素）；during 为 0 时立即到位 */
	public void scrollToY(int y, int during) {
		// Negative durations are treated like 0 and jump straight to y.
		if (during <= 0) {
			scrollTo(0, y);
		} else {
			android.animation.ObjectAnimator.ofInt(this, "scrollY", y).setDuration(during).start();
		}
	}

	/** 是否允许滚到边缘后继续拉动（回弹） */
	public void setEnableBounces(boolean enable) {
		setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}
}
