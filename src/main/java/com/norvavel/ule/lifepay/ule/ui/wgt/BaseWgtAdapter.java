/*
 * Gives every stack callback and startFromAction an empty body, so a page overrides only the hooks
 * it needs. A subclass still has to supply initView, getLifeCycle, getTitleString, needTitle and
 * getPageName.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/** A BaseWgt with the plain answers: a back button, no right view, no login needed. */
public abstract class BaseWgtAdapter extends BaseWgt {

	/**
	 * BaseWgt's constructor calls initView before this returns, so fields a subclass sets in its
	 * own constructor are still unset inside initView.
	 */
	public BaseWgtAdapter(Context context) {
		super(context);
	}

	public BaseWgtAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWgtAdapter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onDispose() {
	}

	@Override
	public int leftBackVisibility() {
		return VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected void startFromAction(Map<String, Object> parameters) {
	}
}
