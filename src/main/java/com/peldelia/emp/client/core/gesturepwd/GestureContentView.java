package com.peldelia.emp.client.core.gesturepwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine gesture points in a 3 x 3 grid with the line layer on top. All points share the
 * paints of the first one, so recoloring getPv()'s paints recolors every point.
 */
public class GestureContentView extends ViewGroup {

	private final List<PointView> points = new ArrayList<PointView>();
	private final Paint linePaint = new Paint();
	private final GestureDrawline drawline;
	private final int pointSize;
	private final int gap;

	public GestureContentView(Context context) {
		super(context);
		pointSize = Tools.dip2px(context, 70.0F);
		gap = Tools.dip2px(context, 20.0F);
		linePaint.setColor(Color.parseColor("#2E8CCA"));
		linePaint.setStrokeWidth(Tools.dip2px(context, 4.0F));
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAntiAlias(true);
		for (int i = 0; i < 9; i++) {
			PointView p = new PointView(context);
			if (i > 0) {
				PointView first = points.get(0);
				p.setBgPaint(first.getBgPaint());
				p.setInnerPaint(first.getInnerPaint());
				p.setStrokePaint(first.getStrokePaint());
				p.setSelectedBgPaint(first.getSelectedBgPaint());
				p.setSelectedInnerPaint(first.getSelectedInnerPaint());
				p.setSelectedStrokePaint(first.getSelectedStrokePaint());
				p.setErrorBgPaint(first.getErrorBgPaint());
				p.setErrorInnerPaint(first.getErrorInnerPaint());
				p.setErrorStrokePaint(first.getErrorStrokePaint());
				p.setStyle(0);
			}
			points.add(p);
			addView(p);
		}
		drawline = new GestureDrawline(context, points, linePaint);
		addView(drawline);
	}

	/** The point whose paints all points draw with. */
	public PointView getPv() {
		return points.get(0);
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public void setGestureCallBack(GestureDrawline.GestureCallBack callBack) {
		drawline.setCallBack(callBack);
	}

	/** Clears the drawn gesture after the given delay in milliseconds. */
	public void clearDrawlineState(long delayTime) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				drawline.clear();
			}
		}, delayTime);
	}

	/** Puts this view, at its full grid size, into the given parent. */
	public void setParentView(ViewGroup parent) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		int size = pointSize * 3 + gap * 2;
		parent.addView(this, new LayoutParams(size, size));
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Also runs from the View constructor, before the fields are set.
		if (points == null) {
			return;
		}
		for (PointView p : points) {
			p.invalidate();
		}
		if (drawline != null) {
			drawline.invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = pointSize * 3 + gap * 2;
		int exactly = MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY);
		for (PointView p : points) {
			p.measure(exactly, exactly);
		}
		drawline.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < points.size(); i++) {
			int left = (i % 3) * (pointSize + gap);
			int top = (i / 3) * (pointSize + gap);
			points.get(i).layout(left, top, left + pointSize, top + pointSize);
		}
		drawline.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
