package com.peldelia.emp.client.core.datepicker;

/**
 * 滚轮开始与停止滚动
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
