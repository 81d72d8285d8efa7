/*
 * Gates the ViewPager's touch handling on enableScroll: when it is false, both overrides return
 * false without calling super, so swipes go to other views and pages change only from code.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of NativeViewPager whose swiping can be turned off.
 */
public class MyViewPager extends ViewPager {

	private boolean enableScroll = true;
	private NativeViewPager nv;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNv(NativeViewPager nv) {
		this.nv = nv;
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && skips super when disabled, so ViewPager never sees the event and keeps no drag state.
		return enableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableScroll && super.onTouchEvent(ev);
	}
}
