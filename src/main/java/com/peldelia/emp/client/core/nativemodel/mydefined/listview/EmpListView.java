/*
 * Turns vertical drags on the list into resizing of a head view, which belongs to the container,
 * or of the footer, and on release compares the reached height with a threshold before firing a
 * script callback named from modelId. onTouchEvent keeps a small state machine in pulling: DOWN
 * records the start, the first suitable MOVE picks head or footer by direction, and later MOVEs
 * set that view's height. UP or CANCEL then collapses the view and may fire the callback. The
 * footer is known only through the overridden addFooterView, and the head only once container is
 * set.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;

/**
 * ListView of the old refresh style. Pulled down at its top it opens the container's head; past
 * pullDownDistance it fires onPullDownRefreshing. Pulled up at its end it opens the footer; past
 * pullUpDistance it fires onPullUpRefreshing once, until reLoad sets pullUpState again. The end
 * distances cap how far head and footer open.
 */
public class EmpListView extends ListView {

	/**
	 * Public and set from outside; getHead reads container.head on every call, so no pull-down
	 * starts while this is null.
	 */
	public ListViewContainer container = null;
	/**
	 * Public so outside code can set it true again; while false, no pull-up is started.
	 */
	public boolean pullUpState = true;
	private final BaseActivity context;
	private final String modelId;
	private boolean enablePullDown = false;
	private boolean enablePullUp = false;
	private int pullDownDistance = 0;
	private int pullDownEndDistance = 0;
	private int pullUpDistance = 0;
	private int pullUpEndDistance = 0;
	private View footer = null;
	/**
	 * -1 means no start is recorded, so a MOVE that arrives without an earlier DOWN takes its own
	 * Y as the start.
	 */
	private float startY = -1;
	/** 1 while the head is pulled, 2 while the footer is pulled, 0 otherwise. */
	private int pulling = 0;

	public EmpListView(BaseActivity context, String modelId) {
		super(context);
		this.context = context;
		this.modelId = modelId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				pulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0) {
					startY = ev.getY();
				}
				// Half of the finger's travel, so the view opens at half speed: a 300px drag down
				// gives dy 150.
				int dy = (int) ((ev.getY() - startY) / 2);
				// Head or footer is chosen only on the first qualifying move; moving back past the
				// start later does not switch, because limit turns negative values into 0.
				if (pulling == 0) {
					if (dy > 0 && enablePullDown && isAtTop() && getHead() != null) {
						pulling = 1;
					} else if (dy < 0 && enablePullUp && pullUpState && isAtBottom() && getFooter() != null) {
						pulling = 2;
					}
				}
				if (pulling == 1) {
					setViewHeight(getHead(), limit(dy, pullDownEndDistance));
					return true;
				}
				if (pulling == 2) {
					setViewHeight(getFooter(), limit(-dy, pullUpEndDistance));
					// Keeps the last row, the footer, in view while it grows.
					setSelection(getCount() - 1);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (pulling == 1) {
					pulling = 0;
					// The height is read before it is reset: with pullDownDistance 100, a head at
					// 120 fires and one at 80 only collapses; with 0, every started pull fires.
					boolean reached = getHead().getLayoutParams().height >= pullDownDistance;
					setViewHeight(getHead(), 0);
					if (reached) {
						EventManager.callBack(context, modelId + "onPullDownRefreshing");
					}
					return true;
				}
				if (pulling == 2) {
					pulling = 0;
					boolean reached = getFooter().getLayoutParams().height >= pullUpDistance;
					setViewHeight(getFooter(), 0);
					if (reached) {
						// Cleared before the callback, so no second pull-up can start until
						// outside code sets it true.
						pullUpState = false;
						EventManager.callBack(context, modelId + "onPullUpRefreshing");
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Negative distance gives 0, and an end of 0 or less means no cap: limit(150, 120) is 120 and
	 * limit(150, 0) is 150.
	 */
	private int limit(int distance, int end) {
		if (distance < 0) {
			return 0;
		}
		return end > 0 ? Math.min(distance, end) : distance;
	}

	private View getHead() {
		return container == null ? null : container.head;
	}

	private View getFooter() {
		return footer;
	}

	@Override
	public void addFooterView(View v) {
		// Recorded so getFooter can resize it; only the last added footer is kept.
		footer = v;
		super.addFooterView(v);
	}

	private boolean isAtTop() {
		// An empty list counts as at the top; otherwise the first item must be the first visible
		// row and must not be scrolled above the list's top edge.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	private boolean isAtBottom() {
		// An empty list counts as at the bottom; otherwise the last item must be visible with its
		// bottom edge inside the list's height.
		return getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight());
	}

	private void setViewHeight(View v, int height) {
		// The view must already carry layout params, as it does once it is added to a parent.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	public boolean isEnablePullDown() {
		return enablePullDown;
	}

	public void setEnablePullDown(boolean enablePullDown) {
		this.enablePullDown = enablePullDown;
	}

	public boolean isEnablePullUp() {
		return enablePullUp;
	}

	public void setEnablePullUp(boolean enablePullUp) {
		this.enablePullUp = enablePullUp;
	}

	public void setPullDownDistance(int pullDownDistance) {
		this.pullDownDistance = pullDownDistance;
	}

	public void setPullDownEndDistance(int pullDownEndDistance) {
		this.pullDownEndDistance = pullDownEndDistance;
	}

	public void setPullUpDistance(int pullUpDistance) {
		this.pullUpDistance = pullUpDistance;
	}

	public void setPullUpEndDistance(int pullUpEndDistance) {
		this.pullUpEndDistance = pullUpEndDistance;
	}
}
