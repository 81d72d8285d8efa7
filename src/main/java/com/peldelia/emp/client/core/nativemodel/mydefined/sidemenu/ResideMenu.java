package com.peldelia.emp.client.core.nativemodel.mydefined.sidemenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that lies under the content: opening it slides the content aside by "percentage" of
 * the width (shrunk to the scale value when isScale) and shows leftView. The menu comes from the
 * left while sideMenuDirection is 1 and from the right otherwise. With scrolling enabled, a swipe
 * opens and closes it, except in the disabled direction.
 */
public class ResideMenu extends FrameLayout {

	/** Side of the menu: 1 the left, 0 the right. Swipes: 0 towards the right, 1 towards the left. */
	public static final int DIRECTION_LEFT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	public ViewGroup contentView;
	public ViewGroup leftView;
	public boolean isScale = true;
	public float percentage = 0.7f;
	private Activity activity;
	private OnMenuListener menuListener;
	private float scaleValue = 0.8f;
	private int disabledDirection = -1;
	private int sideMenuDirection = DIRECTION_LEFT;
	private boolean enableScroll = true;
	private boolean opened = false;
	private final List<View> ignoredViews = new ArrayList<View>();
	private float downX;

	public ResideMenu(Activity context) {
		super(context);
		leftView = new LinearLayout(context);
		((LinearLayout) leftView).setOrientation(LinearLayout.VERTICAL);
		leftView.setVisibility(View.GONE);
		addView(leftView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView = new FrameLayout(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** Swipes in this direction (0 towards the right, 1 towards the left) no longer open the menu. */
	public void setDirectionDisable(int direction) {
		disabledDirection = direction;
	}

	public int getSideMenuDirection() {
		return sideMenuDirection;
	}

	public void setSideMenuDirection(int sideMenuDirection) {
		this.sideMenuDirection = sideMenuDirection;
	}

	public void clearIgnoredViewList() {
		ignoredViews.clear();
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	/** Opens the menu on its side; the argument is the swipe direction that asked for it. */
	public void openMenu(int direction) {
		leftView.setVisibility(View.VISIBLE);
		float shift = getWidth() * percentage;
		contentView.setTranslationX(sideMenuDirection == DIRECTION_LEFT ? shift : -shift);
		if (isScale) {
			contentView.setScaleX(scaleValue);
			contentView.setScaleY(scaleValue);
		}
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		contentView.setTranslationX(0);
		contentView.setScaleX(1);
		contentView.setScaleY(1);
		leftView.setVisibility(View.GONE);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableScroll) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return Math.abs(ev.getX() - downX) > getWidth() / 10f;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableScroll) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int swipe = ev.getX() > downX ? 0 : 1;
			// The left menu (1) comes out with a swipe towards the right (0), the right one the
			// other way.
			if (!opened && swipe != sideMenuDirection && swipe != disabledDirection
					&& Math.abs(ev.getX() - downX) > getWidth() / 10f) {
				openMenu(swipe);
			} else if (opened && swipe == sideMenuDirection) {
				closeMenu();
			}
		}
		return true;
	}
}
