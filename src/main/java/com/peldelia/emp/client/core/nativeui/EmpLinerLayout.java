/*
 * Lays out children in a line while animating its own position by rewriting its margin layout
 * params frame by frame. It also registers its model id in the shared EventManager event map on
 * each touch-down, and draws a bordered, rounded background from the model. moveTo, moveToX and
 * moveToY start a Scroller from the current margins and set moveMode. computeScroll then copies
 * the Scroller's current values into leftMargin and/or topMargin until the animation ends. The
 * model supplies colours, border width and corner radii for onDraw, and addEvents supplies the
 * event list used on touch.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.Map;

public class EmpLinerLayout extends LinearLayout implements IMoveable{
	private ViewGroup.LayoutParams _layoutParams;
	private Scroller mScroller;
	/**
	 * Read by computeScroll to decide which margins to overwrite: 1 updates both, 2 only
	 * leftMargin, 3 only topMargin. It falls back to 0 once the Scroller reports no further
	 * offset.
	 */
	private int moveMode = 0;// 0:未移动，1.x,y轴移动，2.x轴移动，3.y轴移动
	private String modelId; 
	private ArrayList<String> eventList = null;
	private BaseWidgetModel model = null;
	private Context context = null;
	public EmpLinerLayout(Context context, BaseWidgetModel model) {
		super(context);
		this.model = model;
		this.context = context;
	}
	

	public void setModelId(String modelId){
		this.modelId = modelId;
	}
	
	/**
	 * The layout params must be MarginLayoutParams, or the casts throw ClassCastException. The
	 * Scroller starts at the current margins and moves by the difference to the target: with
	 * leftMargin 10 and x 110 it runs getCurrX from 10 to 110 over time2scroll milliseconds.
	 */
	public void moveTo(int x, int y, int time2scroll) {
		mScroller = new Scroller(getContext());
		mScroller.startScroll(((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin,
				((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, x
						- ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, y
						- ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, time2scroll);
		moveMode = 1;
		// Invalidating leads to computeScroll on the next draw, which drives the animation from
		// there.
		this.invalidate();
	}
	
	public void moveToX(int x, int time2scroll) {
		mScroller = new Scroller(getContext());
		mScroller.startScroll(((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin,
				((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, x
						- ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, time2scroll);
		moveMode = 2;
		this.invalidate();
	}

	public void moveToY(int y, int time2scroll) {
		moveMode = 3;
		mScroller = new Scroller(getContext());
		mScroller.startScroll(((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin,
				((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin,
				y - ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin, time2scroll);
		this.invalidate();
	}

	public void setLayoutParams(ViewGroup.LayoutParams _layoutParams) {
		this._layoutParams = _layoutParams;
		super.setLayoutParams(_layoutParams);
	}

	/**
	 * On each frame while the Scroller is running, writes the interpolated position into the
	 * margins and re-applies the params so the parent lays the view out at the new spot.
	 * postInvalidate then requests the next frame.
	 */
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {

			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();

			if (moveMode == 3 || moveMode == 1) {
				mlp.topMargin = mScroller.getCurrY();
			}
			if (moveMode == 2 || moveMode == 1) {
				mlp.leftMargin = mScroller.getCurrX();
			}
			setLayoutParams(mlp);
			this.postInvalidate();
		} else {
			moveMode = 0;

		}
		super.computeScroll();
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按下时把本控件登记到其监听的各事件中
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A model id of "1" clears the shared map first, so registrations from earlier touches
			// are dropped before this one is added.
			if(modelId != null && modelId.equals("1")){
				EventManager.resetEventMaps();
			}
			Map<String, ArrayList<String>> map = EventManager.eventMaps;
			// Each event id maps to a list of model ids. Missing lists are created, and the
			// contains check keeps a repeated touch from adding the same id twice. With eventList
			// null or empty, nothing is registered.
			if (eventList != null && eventList.size() > 0) {
				ArrayList<String> eventIdList = null;
				for (String eventId : eventList) {
					eventIdList = map.get(eventId);
					if (eventIdList == null) {
						eventIdList = new ArrayList<String>();
						map.put(eventId, eventIdList);
					}
					if (!eventIdList.contains(modelId)) {
						eventIdList.add(modelId);
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void addEvents(ArrayList<String> param) {
		eventList = param;
	}
	

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn or clipped here when the border width is 0.
		if (model.getBorderWidth() != 0) {
			GradientDrawable background = new GradientDrawable();

			String bg = model.getBackgroundColor();

			// An empty colour string gives a transparent fill. Color.parseColor throws
			// IllegalArgumentException on a string it cannot parse.
			if (!Tools.isStrEmpty(bg)) {
				if (model.getSelfDeal()) {
					// 灰度背景显示
					int grayColor = Color.parseColor(bg);
					background.setColor(Tools.colorToGray(grayColor));
				} else {
					background.setColor(Color.parseColor(bg));
				}
			} else {
				background.setColor(Color.TRANSPARENT);
			}
			background.setShape(GradientDrawable.RECTANGLE);
			background.setGradientRadius((float) (60 * Math.sqrt(2)));
			background.setBounds(new Rect(0, 0, this.getWidth(), this.getHeight()));
			// 画圆角，单边和四边分开处理
			canvas.save();
			background.setGradientType(GradientDrawable.RECTANGLE);

			float tl = model.getCornerRadius();
			// getStatus selects separate radii for each corner from the model; otherwise
			// getCornerRadius is used for all four corners.
			if (this.model.getStatus()) {
				setCornerRadii(background, model.upperLeftCornerRadius, model.upperRightCornerRadius, model.lowRightCornerRadius,
						model.lowLeftCornerRadius);
			} else {
				setCornerRadii(background, tl, tl, tl, tl);
			}
			background.setStroke(model.getBorderWidth(), model.getBorderColor());
			background.draw(canvas);

			// The clip stays on the canvas for the drawing that follows, keeping it inside the
			// border. With rounded corners the clip rectangle is shrunk by the border width, and
			// its radius is tl - bw/2 with integer halving, so tl 10 and bw 3 give 9.
			if (tl > 0f) {
				Path path = new Path();
				int bw = model.getBorderWidth();
				canvas.save();
				path.moveTo(0, 0);
				RectF rec = new RectF(0, 0, this.getWidth() - bw, this.getHeight() - bw);
				path.addRoundRect(rec, tl - bw/2, tl - bw/2, Path.Direction.CW);
				path.close();
				canvas.clipPath(path);
			} else {
				canvas.clipRect(model.getBorderWidth(),model.getBorderWidth(), this.getWidth()-model.getBorderWidth(), this.getHeight()-model.getBorderWidth());
			}
			super.invalidate();
		}
	}
	
	/**
	 * GradientDrawable takes eight values, an x and a y radius per corner, in the order top-left,
	 * top-right, bottom-right, bottom-left. Each corner gets the same radius on both axes.
	 */
	static void setCornerRadii(GradientDrawable drawable, float tlr,float trr, float brr, float blr) {
		drawable.setCornerRadii(new float[] { tlr, tlr,trr, trr, brr, brr,blr, blr  });
		
	}
	
	public void addView(View child){
		super.addView(child);
	}
}
