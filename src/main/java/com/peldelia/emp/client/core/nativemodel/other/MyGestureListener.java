/*
 * Fed by a GestureDetector: onDown, onLongPress and onFling map gestures to event names. fire
 * sends each one to the script as modelId plus the name with "[]" arguments, then dealEvent passes
 * the same name on to the ids registered under it in the shared EventManager.eventMaps.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * 组件的手势事件（滑动、长按、按下）交给脚本，并把事件冒泡给按下时登记在
 * EventManager.eventMaps 中的外层容器。
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Minimum travel, in pixels, along the stronger axis for a fling to count as a swipe.
	 */
	private static final int SWIPE_DISTANCE = 60;

	private final BaseActivity context;
	private final String modelId;

	/** type 与 model 为事件所属组件的类型与模型 */
	public MyGestureListener(BaseActivity context, String modelId, String type, BaseWidgetModel model) {
		this.context = context;
		this.modelId = modelId;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		fire("onPressDown");
		// Returning true keeps the detector following the gesture, which onLongPress and onFling
		// need.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		fire("onClickHold");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Horizontal wins ties: dx 80, dy -80 fires onSwipeRight; dx 30, dy 90 fires onSwipeDown;
		// travel under 60 on both axes fires nothing.
		if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE) {
			fire(dx > 0 ? "onSwipeRight" : "onSwipeLeft");
			return true;
		}
		if (Math.abs(dy) > SWIPE_DISTANCE) {
			fire(dy > 0 ? "onSwipeDown" : "onSwipeUp");
			return true;
		}
		return false;
	}

	private void fire(String eventName) {
		EventManager.callBack(context, modelId + eventName, "[]");
		dealEvent(eventName);
	}

	/**
	 * 事件冒泡：把事件交给按下时登记的其他（外层）组件，由内向外，然后清除该事件的登记。
	 */
	public void dealEvent(String eventName) {
		// remove reads and unregisters in one step, so a second dispatch of the same name finds
		// nothing.
		ArrayList<String> ids = EventManager.eventMaps.remove(eventName);
		if (ids == null) {
			return;
		}
		// Walks from the last id to the first and skips this component, which fire has already
		// called.
		for (int i = ids.size() - 1; i >= 0; i--) {
			String id = ids.get(i);
			if (!id.equals(modelId)) {
				EventManager.callBack(context, id + eventName, "[]");
			}
		}
	}
}
