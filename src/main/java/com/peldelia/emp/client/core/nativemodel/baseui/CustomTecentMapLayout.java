/*
 * Container that keeps touch gestures inside itself by asking its parent not to intercept them. It
 * releases that request when the finger lifts.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomTecentMapLayout extends LinearLayout {

	public CustomTecentMapLayout(Context context) {
		super(context);
	}
 
	 @Override  
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
		 // Any action other than ACTION_UP, such as a down or move, blocks parent interception, so
		 // a scrolling parent cannot take over a drag. On ACTION_UP the block is lifted, but only
		 // when there is a nested scrolling parent.
		 if(ev.getAction() == MotionEvent.ACTION_UP){
			 //重置滚动状态
		if(this.hasNestedScrollingParent()){
			getParent().requestDisallowInterceptTouchEvent(false);

		}
		 }else{
		 getParent().requestDisallowInterceptTouchEvent(true);
		 }
	 // Returning false means this layout never takes the event from its children itself.
	 return false;
	}
}
