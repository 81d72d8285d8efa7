/*
 * Stacks views in a FrameLayout: a vertical column fills it and holds the scroll area, weighted to
 * take the spare height, followed by the footer, while the nav view is added later on top of the
 * column. setScrollArea registers a scroll listener that divides scrollY by the maximum scroll to
 * get a value from 0 to 1. That value scales the alpha of navColor and is passed to the outer
 * listener. The listener reads nav, navColor and listener on every scroll, so setNav and
 * setOnNestedScrollChangeListener work before or after setScrollArea.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.nestscrollview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 嵌套滚动的外框：滚动区（EmpNestedScrollView）充满，标题栏浮在顶部、底栏在底部。
 * 头部收起的比例（0…1）随滚动交给监听，标题栏的背景色按此比例显现。
 */
public class EmpNestedScrollContainer extends FrameLayout {

	public interface OnNestedScrollChangeListener {
		void nestedScrollChanged(float transitionY);
	}

	private final LinearLayout column;
	private View nav;
	/**
	 * Transparent until setNav gets a color, so the bar stays clear at any scroll.
	 */
	private int navColor = Color.TRANSPARENT;
	private OnNestedScrollChangeListener listener;

	public EmpNestedScrollContainer(Context context) {
		super(context);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnNestedScrollChangeListener(OnNestedScrollChangeListener listener) {
		this.listener = listener;
	}

	public void setScrollArea(final EmpNestedScrollView scrollView) {
		// Also drops a footer added earlier, so setFooter must come after setScrollArea.
		column.removeAllViews();
		column.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		scrollView.setScrollListener(new EmpNestedScrollView.NestedScrollListener() {
			@Override
			public void onNestedScroll(int dx, int dy, int[] consumed) {
				int max = scrollView.getMaxScollY();
				// With max 400 and scrollY 100 the value is 0.25; scrolling past max clamps it to
				// 1, and a max of 0 gives 0.
				float transition = max <= 0 ? 0 : Math.min(1f, (float) scrollView.getScrollY() / max);
				if (nav != null) {
					// Only alpha is scaled while the red, green and blue parts stay: a fully
					// opaque color at 0.25 gets alpha 63.
					nav.setBackgroundColor(Color.argb((int) (Color.alpha(navColor) * transition),
							Color.red(navColor), Color.green(navColor), Color.blue(navColor)));
				}
				if (listener != null) {
					listener.nestedScrollChanged(transition);
				}
			}
		});
	}

	/** 顶部标题栏；backgroundColor 为滚动收起头部后的颜色 */
	public void setNav(View view, String backgroundColor) {
		if (nav != null) {
			removeView(nav);
		}
		nav = view;
		if (backgroundColor != null && backgroundColor.length() > 0) {
			// Color.parseColor throws IllegalArgumentException on unknown text; null or empty text
			// keeps the previous color.
			navColor = Color.parseColor(backgroundColor);
		}
		// Starts transparent to match scroll position 0.
		view.setBackgroundColor(Color.TRANSPARENT);
		// Added after the column, so it is drawn above the scroll area.
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setFooter(View view) {
		column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
