package com.peldelia.emp.client.core.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the nine points: it marks the points the finger passes, draws the line
 * through them and hands the code (the points' numbers 1 to 9 in order) to the callback when the
 * finger lifts.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** The code of the finished gesture, e.g. "1235". */
		void onGestureCodeInput(String inputCode);
	}

	private final List<PointView> points;
	private final Paint linePaint;
	private final List<Integer> selected = new ArrayList<Integer>();
	private GestureCallBack callBack;
	private float fingerX = -1;
	private float fingerY = -1;

	public GestureDrawline(Context context, List<PointView> points, Paint linePaint) {
		super(context);
		this.points = points;
		this.linePaint = linePaint;
	}

	public void setCallBack(GestureCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clear();
				select(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				select(event.getX(), event.getY());
				fingerX = event.getX();
				fingerY = event.getY();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				fingerX = -1;
				invalidate();
				if (!selected.isEmpty() && callBack != null) {
					StringBuilder code = new StringBuilder();
					for (int i : selected) {
						code.append(i + 1);
					}
					callBack.onGestureCodeInput(code.toString());
				}
				return true;
			default:
				return true;
		}
	}

	private void select(float x, float y) {
		for (int i = 0; i < points.size(); i++) {
			PointView p = points.get(i);
			if (!selected.contains(i) && x >= p.getLeft() && x < p.getRight() && y >= p.getTop() && y < p.getBottom()) {
				selected.add(i);
				p.setStyle(1);
			}
		}
	}

	/** Unmarks all points and removes the line. */
	public void clear() {
		selected.clear();
		fingerX = -1;
		for (PointView p : points) {
			p.setStyle(0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 1; i < selected.size(); i++) {
			PointView a = points.get(selected.get(i - 1));
			PointView b = points.get(selected.get(i));
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		if (!selected.isEmpty() && fingerX >= 0) {
			PointView last = points.get(selected.get(selected.size() - 1));
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
		}
	}

	private float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}
}
