/*
 * Wraps a gesture-drawing view in a panel widget and turns a finished gesture into an event. The
 * GestureContentView is created in the constructor, so the style setters called from creatUi can
 * recolor its paints before render builds the FrameLayout container and attaches the content view
 * to it. The callback set in render stores each drawn code and clears the drawing. For a non-empty
 * code it also fires modelId + "onFinished", and getPassword then returns the stored code.
 */
package com.peldelia.emp.client.core.gesturepwd;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.uitl.Tools;

/**
 * @ClassName: NativeGesturePassword
 * @Description: 手势密码
 */
public class NativeGesturePassword extends NativePanel {

	private static final long serialVersionUID = -7747284643464281887L;

	private FrameLayout mGestureContainer;

	private GestureContentView mGestureContentView;
	
	/**
	 * Last code reported by the gesture view, or null until a gesture is drawn; it is stored
	 * before validation, so an empty code also replaces it.
	 */
	private String passWordStr = null;

	public NativeGesturePassword(BaseActivity context) {
		super(context);
		mGestureContentView = new GestureContentView(context);
	}

	@Override
	public void creatUi() {
		super.creatUi();
		// Each property is optional: a null value leaves the default paint untouched. Values go
		// through Color.parseColor, which accepts forms like "#RRGGBB" and throws
		// IllegalArgumentException on a string it cannot parse.
		setBigPointBackgroundColor(getFinalProperty("bigPointBackgroundColor"));
		setBigPointHighlightColor(getFinalProperty("bigPointHighlightColor"));
		setSmallPointBackgroundColor(getFinalProperty("smallPointBackgroundColor"));
		setSmallPointHighlightColor(getFinalProperty("smallPointHighlightColor"));
		
		// The border colors are read from the properties "pointBorderColor" and
		// "pointBorderHighlightColor", whose names differ from the setter names.
		setPointBorderBackgroundColor(getFinalProperty("pointBorderColor"));
		setPointBorderHighlightColor(getFinalProperty("pointBorderHighlightColor"));
		setLineBackgroundColor((getFinalProperty("lineBackgroundColor")));
		setLineWidth(getFinalProperty("lineWidth"));
	}

	@Override
	public void render() {
		super.render();
		mGestureContainer = new FrameLayout(context);
		mGestureContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The callback runs later, so act captures the activity to use for the event call.
		final Activity act = context;
		mGestureContentView.setGestureCallBack(new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				passWordStr = inputCode;
				if (!isInputPassValidate(inputCode)) {
					// The drawing is cleared with no delay in both branches; only a valid code
					// raises the event.
					mGestureContentView.clearDrawlineState(0L);
					return;
				}
				
				mGestureContentView.clearDrawlineState(0L);
				// The event carries an empty payload; the receiver reads the code through
				// getPassword.
				EventManager.callBack(act, getModelId()+"onFinished", "");
			}
		});
		// The content view is given the container as its parent before the container becomes this
		// widget's native view.
		mGestureContentView.setParentView(mGestureContainer);
		setNativeWidget(mGestureContainer);
	}

	public void setBigPointBackgroundColor(String bigPointBackgroundColor) {
		if (bigPointBackgroundColor == null) {
			return;
		}
		// The paint is changed in place and then redrawn, so the new color shows without
		// rebuilding the view.
		mGestureContentView.getPv().getBgPaint()
				.setColor(Color.parseColor(bigPointBackgroundColor));
		mGestureContentView.invalidate();
	}

	public void setBigPointHighlightColor(String bigPointHighlightColor) {
		if (bigPointHighlightColor == null) {
			return;
		}
		mGestureContentView.getPv().getSelectedBgPaint()
				.setColor(Color.parseColor(bigPointHighlightColor));
		mGestureContentView.invalidate();
	}

	public void setSmallPointBackgroundColor(String smallPointBackgroundColor) {
		if (smallPointBackgroundColor == null) {
			return;
		}
		mGestureContentView.getPv().getInnerPaint()
				.setColor(Color.parseColor(smallPointBackgroundColor));
		mGestureContentView.invalidate();
	}

	public void setSmallPointHighlightColor(String smallPointHighlightColor) {
		if (smallPointHighlightColor == null) {
			return;
		}
		mGestureContentView.getPv().getSelectedInnerPaint()
				.setColor(Color.parseColor(smallPointHighlightColor));
		mGestureContentView.invalidate();
	}

	public void setPointBorderBackgroundColor(String pointBorderBackgroundColor) {
		if (pointBorderBackgroundColor == null) {
			return;
		}
		mGestureContentView.getPv().getStrokePaint()
				.setColor(Color.parseColor(pointBorderBackgroundColor));
		mGestureContentView.invalidate();
	}

	public void setPointBorderHighlightColor(String pointBorderHighlightColor) {
		if (pointBorderHighlightColor == null) {
			return;
		}
		mGestureContentView.getPv().getSelectedStrokePaint()
				.setColor(Color.parseColor(pointBorderHighlightColor));
		mGestureContentView.invalidate();
	}

	public void setLineBackgroundColor(String lineBackgroundColor) {
		if (lineBackgroundColor == null) {
			return;
		}
		mGestureContentView.getLinePaint().setColor(
				Color.parseColor(lineBackgroundColor));
		mGestureContentView.invalidate();
	}

	/**
	 * lineWidth is a dip string, converted to pixels by Tools.dip2px before it becomes the line's
	 * stroke width.
	 */
	public void setLineWidth(String lineWidth) {
		if (lineWidth == null) {
			return;
		}
		mGestureContentView.getLinePaint().setStrokeWidth(Tools.dip2px(context, lineWidth));
		mGestureContentView.invalidate();
	}
	
	/**
	 * Returns null before any gesture has been drawn.
	 */
	public String getPassword(){
		return this.passWordStr;
	}
	
	//验证手势密码是否符合要求
	private boolean isInputPassValidate(String inputPassword) {
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 0) {
			return false;
		}
		return true;
	}

}
