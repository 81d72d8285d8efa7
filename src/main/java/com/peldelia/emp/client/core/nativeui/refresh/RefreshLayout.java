/*
 * Vertical LinearLayout with a pull-down header at index 0 and the content as its last child. A
 * downward drag on content that is already at its top is intercepted. The drag grows the header at
 * half the finger distance and switches its status between pull and release. Releasing past
 * triggerHeight pins the header there, marks the layout refreshing and calls the listener. While
 * refreshing, all touches pass through until refreshComplete folds the header.
 */
package com.peldelia.emp.client.core.nativeui.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：内容（如纵向滚动框）在顶部时向下拉出头部，拉过头部高度后松手即刷新，
 * 直到 refreshComplete 收起头部。
 */
public class RefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header height is half the finger's travel. With density 2, triggerHeight is 120 px, so the
	 * finger must travel 240 px.
	 */
	private static final float DRAG_RATE = 0.5f;

	private LitaoRefreshHeader header;
	private OnRefreshListener refreshListener;
	private final int triggerHeight;
	private float downY;
	private boolean refreshing = false;

	public RefreshLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 60 dp converted to pixels for this screen.
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setRefreshHeader(LitaoRefreshHeader header) {
		this.header = header;
		// The header starts collapsed at height 0 and is placed before the content.
		addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void refreshComplete() {
		refreshing = false;
		if (header != null) {
			header.setStatus(LitaoRefreshHeader.STATUS_COMPLETE);
			setHeaderHeight(0);
		}
	}

	private View getContent() {
		// The content must be the last child added, after the header.
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no header, or while a refresh runs, the layout never takes the gesture, so the
		// content scrolls normally.
		if (header == null || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over only a downward move while the content cannot scroll further up. From
			// then on the rest of the gesture goes to onTouchEvent, which measures against the
			// downY recorded here on ACTION_DOWN.
			return ev.getY() > downY && !getContent().canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward drags are clamped to 0. A 150 px downward drag gives a 75 px header.
			int height = (int) Math.max(0, (ev.getY() - downY) * DRAG_RATE);
			setHeaderHeight(height);
			header.setStatus(height >= triggerHeight ? LitaoRefreshHeader.STATUS_RELEASE
					: LitaoRefreshHeader.STATUS_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The decision uses the header height already set by the last move, not the position
			// of the up event.
			if (header.getLayoutParams().height >= triggerHeight) {
				refreshing = true;
				// The header is held at exactly triggerHeight while refreshing and is folded only
				// by refreshComplete.
				setHeaderHeight(triggerHeight);
				header.setStatus(LitaoRefreshHeader.STATUS_REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}
