/*
 * Holds a boolean and draws it with one of two images; setState and setDrawable both redraw right
 * away. A click flips the state and then notifies the listener.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An on/off button drawn with one of two pictures ({off, on}); a click flips the state and tells
 * the listener.
 */
public class StateButton extends ImageView implements View.OnClickListener {

	public interface OnStateChangeListener {
		void onStateChange(StateButton v, boolean state);
	}

	/**
	 * Index 0 is the off image and index 1 the on image; while this is null, the image never
	 * changes.
	 */
	private int[] drawables;
	private boolean state;
	private OnStateChangeListener listener;

	public StateButton(Context context) {
		this(context, null);
	}

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setDrawable(int[] drawables) {
		this.drawables = drawables;
		show();
	}

	public void setState(boolean state) {
		this.state = state;
		show();
	}

	public boolean getState() {
		return state;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The new image is drawn before the listener hears the new state; calling setState
		// directly never notifies the listener.
		setState(!state);
		if (listener != null) {
			listener.onStateChange(this, state);
		}
	}

	private void show() {
		if (drawables != null) {
			// The array needs at least two entries whenever the state can be on.
			setImageResource(drawables[state ? 1 : 0]);
		}
	}
}
