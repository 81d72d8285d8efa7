package com.peldelia.emp.client.core.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择的滚轮：显示适配器的各项，当前项为其下标；可首尾相接（cyclic）。
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		// 滚轮（及其滚动事件）只在 Material 主题的 NumberPicker 上有；页面的主题较旧
		super(new ContextThemeWrapper(context, android.R.style.Theme_Material_Light), attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					if (scrollState == SCROLL_STATE_IDLE) {
						listener.onScrollingFinished(WheelView.this);
					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						listener.onScrollingStarted(WheelView.this);
					}
				}
			}
		});
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i);
		}
		int current = Math.min(getValue(), items.length - 1);
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
		setValue(current);
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}
}
