/*
 * Draws the 27 index letters in equal-height cells and turns touch positions into letter picks.
 * onTouchEvent maps y to a cell, and it notifies the listener only when the cell differs from the
 * one last chosen. It clears the choice on up or cancel, and it redraws so the chosen letter
 * appears in bold.
 */
package com.peldelia.emp.client.core.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letters A to Z and # from top to bottom. Touching or sliding over them reports the letter
 * under the finger once each time it changes.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	/**
	 * Index order, with "#" last. Both drawing and hit testing divide the height by this length.
	 */
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is held. It is reset on up or cancel so the same letter is reported again
	 * on the next touch.
	 */
	private int choose = -1;
	private OnTouchingLetterChangedListener listener;

	public SideBar(Context context) {
		super(context);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, converted with scaledDensity so it follows the user's font size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 540, each cell is 20 px. Letter i has its baseline at 20i + 16, so "C"
		// (i = 2) sits at 56.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 540, y = 45 gives 45 / 540 × 27 = 2.25, which truncates to 2, "C".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Fingers above or below the bar are clamped to "A" or "#". For example, y = -30 gives
		// -1.5, which becomes -1 and is clamped to 0.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Every event is consumed, so the bar keeps the whole gesture while the finger slides.
		return true;
	}
}
