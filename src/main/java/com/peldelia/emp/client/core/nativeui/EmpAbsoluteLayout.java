/*
 * Gives an AbsoluteLayout container two jobs. On each touch-down it adds its model id to the
 * EventManager.eventMaps entry for every event id it was given, so those events can bubble. It
 * moves itself by animating its left and top margins. All three IMoveable methods funnel into one
 * animator, and they require the layout params to be MarginLayoutParams; other params fail the
 * cast.
 */
package com.peldelia.emp.client.core.nativeui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * 绝对定位的容器视图（NativePanel 有 position 为 relative 的子组件时）。
 * 按下时把本容器的事件登记到 EventManager.eventMaps 供冒泡；以外边距移动。
 */
@SuppressWarnings("deprecation")
public class EmpAbsoluteLayout extends AbsoluteLayout implements IMoveable {

	private String modelId;
	/**
	 * Stays null until addEvents is called, and while it is null touch-down registers nothing.
	 */
	private ArrayList<String> eventList = null;

	public EmpAbsoluteLayout(Context context, BaseWidgetModel model) {
		super(context);
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void addEvents(ArrayList<String> events) {
		eventList = events;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Registration happens only on ACTION_DOWN, before the children see the event, so the ids
		// are in place by the time a child's handler runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && eventList != null) {
			for (String eventId : eventList) {
				ArrayList<String> ids = EventManager.eventMaps.get(eventId);
				if (ids == null) {
					ids = new ArrayList<String>();
					EventManager.eventMaps.put(eventId, ids);
				}
				// The contains check keeps repeated presses from adding the same model id twice to
				// one event's list.
				if (!ids.contains(modelId)) {
					ids.add(modelId);
				}
			}
		}
		// The event is always passed on unchanged; registration never consumes it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void moveTo(int x, int y, int time2scroll) {
		animateMargins(x, y, time2scroll);
	}

	@Override
	public void moveToX(int x, int time2scroll) {
		animateMargins(x, ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, time2scroll);
	}

	@Override
	public void moveToY(int y, int time2scroll) {
		animateMargins(((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, y, time2scroll);
	}

	/**
	 * The start margins are taken once, when the animation begins. A later move restarts from
	 * wherever the margins are at that moment, and any animator already running keeps writing to
	 * the same params.
	 */
	private void animateMargins(final int x, final int y, int duration) {
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		final int fromX = lp.leftMargin;
		final int fromY = lp.topMargin;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Linear interpolation. For a move from leftMargin 0 to x = 200, an animated
				// fraction of 0.25 gives 0 + 200 × 0.25 = 50.
				lp.leftMargin = (int) (fromX + (x - fromX) * f);
				lp.topMargin = (int) (fromY + (y - fromY) * f);
				// Setting the same params object again is what makes the parent lay this view out
				// at the new margins.
				setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
