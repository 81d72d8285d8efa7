/*
 * Turns a horizontal scroll view into a swipe panel that snaps between scroll position 0 and the
 * pixel value of x dp when a horizontal drag ends. onInterceptTouchEvent takes over gestures whose
 * accumulated horizontal movement exceeds the vertical. dispatchTouchEvent records the signed drag
 * offset and picks the snap target on release, and scrollToX animates there with a Scroller that
 * computeScroll drives. When an animation reaches its target, computeScroll tells the
 * OnMenuListener to open or close and reports "onScrollYEnd", prefixed with the model id, through
 * EventManager.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewExtend extends HorizontalScrollView {
	private int startX = 0;
	/**
	 * Absolute scroll target of the current scrollToX call. computeScroll compares it with startX
	 * plus the Scroller's relative offset.
	 */
	private int fx = 0;
	private boolean currentFired = false;
	private float f = 0;
	/**
	 * Panel width in dp, converted with Tools.dip2px. When it is 0, releases do not snap and
	 * scrollToX does not skip an unchanged target.
	 */
	public float x = 0;
	private Scroller mScroller;
	private OnMenuListener menuListener;
	protected String modelId = "";
	private float lastX;
	private float lastY;
	private float xDistance;
	private float yDistance;
	private float xOffset = 0;
	protected BaseActivity context = null;
	
	private float lastActionDownX;
	private float lastActionDownY;
	private boolean isInIgnoredView = false;
	private int scaleDirection = 0;
	private static final int PRESSED_DOWN = 3;
	private static final int PRESSED_MOVE_HORIZANTAL = 2;
	private static final int PRESSED_DONE = 4;
	private static final int PRESSED_MOVE_VERTICAL = 5;
	private int pressedState = PRESSED_DOWN;
	private List<Integer> disabledSwipeDirection = new ArrayList<Integer>();
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	private float mScaleValue = 0.8f;
	private GestureDetector gestureDetector;
	public HorizontalScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public HorizontalScrollViewExtend(Context context,String modelId){
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException. The
		// attribute constructor leaves context null.
		this.context = (BaseActivity)context;
		this.modelId = modelId;
		this.setHorizontalScrollBarEnabled(false);
		gestureDetector = new GestureDetector(new GestureListener());
		gestureDetector.setIsLongpressEnabled(false);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yDistance = xDistance = 0f;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
	
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				// Distances add up as absolute steps across moves. A drag of (+5, +2) then (+4,
				// -3) gives x 9 and y 5, so the gesture is intercepted.
				xDistance += Math.abs(curX - lastX);
				yDistance += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;
				// 横向滑动距离更大时拦截事件
				if (xDistance > yDistance) { return true; }
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	private void Log(String msg){
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	lastActionDownX = ev.getX();
	    	lastActionDownY = ev.getY();
	    	xOffset = 0;
	    	pressedState = PRESSED_DOWN;
	         break;
	    case MotionEvent.ACTION_MOVE:
	    	 if(menuListener != null){
                 menuListener.startScrollFunc();
             }
             // Moves closer than 50 pixels to the down point return true without reaching super.
             // The view does not scroll for them, and xOffset keeps its earlier value.
             int dx = (int) Math.abs(ev.getX() - lastActionDownX);
             if(dx < 50){
            	 return true;
             }
             if(pressedState == PRESSED_DOWN||pressedState == PRESSED_MOVE_HORIZANTAL){
            	 
            	 xOffset = (int) (ev.getX() - lastActionDownX);
             }
             break;
	    case MotionEvent.ACTION_UP:
	    	pressedState = PRESSED_DONE;
	    	// Snapping only runs with a nonzero x. A drag to the left scrolls to the open position
	    	// at dip2px(x). A drag to the right returns to 0 when it exceeds x/4 and goes back to
	    	// open otherwise, so with x 400 an offset of 80 goes back to open.
	    	if(x != 0){
	    		if (xOffset <0){
	    			if(-xOffset>x*0){
						this.scrollToX(Tools.dip2px(context, x), 500);
					}else{
						this.scrollToX(Tools.dip2px(context, 0),500);
					}
				}
				if (xOffset >0){
					if(xOffset > x/4){
						this.scrollToX(0, 500);
					}else{
						this.scrollToX(Tools.dip2px(context, x), 500);
					}
				}
	    	}
			break;
		}
		lastRawX = ev.getRawX();
	 return super.dispatchTouchEvent(ev);
	}

	private float lastRawX;
	
	/**
	 * The Scroller runs from 0 to fx - startX, and computeScroll adds startX back; from scroll
	 * position 0 with fx 600 it moves 600 pixels. If x is nonzero and the view is already at fx,
	 * it returns with the new Scroller idle, so no end callbacks fire.
	 */
	public void scrollToX(int fx, int time2scroll) {
		mScroller = new Scroller(getContext());
		startX = this.getScrollX();
		if(x!=0){
			if(startX == fx){
				return;
			}
		}
		this.fx = fx;
		this.currentFired = false;
		mScroller.startScroll(0, 0, fx - startX, 0, time2scroll);
		this.invalidate();
	}
	
	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public OnMenuListener getMenuListener() {
		return menuListener;
	}

	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX() + startX, 0);
			// currentFired limits the end handling to once per scrollToX. getFinalX is the
			// relative distance fx - startX, not the absolute position; fx is the absolute target.
			if (fx == mScroller.getCurrX() + startX&&!currentFired) {
				// A target at or beyond the open position opens the menu. A scroll with zero or
				// negative distance closes it, so both fire when the target is open-or-beyond yet
				// not right of the start.
				if (fx >= Tools.dip2px(context, x)) {
					if(menuListener!=null){
						menuListener.openMenu();
					}
				}
				if (mScroller.getFinalX() <= 0) {
					if(menuListener!=null){
						menuListener.closeMenu();
					}
				}
				currentFired = true;
				EventManager.callBack(context, this.modelId + "onScrollYEnd", "");
			}
		}
		postInvalidate();
		super.computeScroll();
	}

	public interface OnMenuListener {
		public void openMenu();

		public void closeMenu();
		
		public void startScrollFunc();
	}
	
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
	
}
