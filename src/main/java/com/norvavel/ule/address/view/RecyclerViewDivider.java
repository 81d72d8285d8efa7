/*
 * getItemOffsets reserves a strip of dividerHeight px after each child, and onDraw fills that same
 * strip, so the two methods must agree on its side: below the child when the orientation equals
 * LinearLayoutManager.HORIZONTAL, right of it otherwise.
 */
package com.norvavel.ule.address.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of one colour between the rows of a list: HORIZONTAL draws a horizontal line of
 * dividerHeight px under each row, VERTICAL a vertical line right of each column.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

	private final int mOrientation;
	private final int mDividerHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			// Any orientation other than HORIZONTAL, VERTICAL included, falls to this right-side
			// offset.
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Every attached child is drawn, the last one included, so a line also follows the final
		// row.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == LinearLayoutManager.HORIZONTAL) {
				// The line spans the parent's width inside its padding, from the child's bottom
				// edge down dividerHeight px: with 1 px and a bottom of 120, the rect runs from y
				// 120 to 121.
				c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
						child.getBottom() + mDividerHeight, mPaint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mDividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
