package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

import java.util.Map;

/**
 * A page of the widget container. Its views are built by initView, called from the constructor;
 * the container then drives it through the stack callbacks. getLifeCycle tells WGTFactory whether
 * one instance is kept and reused (2) or each switch builds a new one (0, 1, 3).
 */
public abstract class BaseWgt extends FrameLayout {

	protected WGTContainer container;
	protected Context context;

	public BaseWgt(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public BaseWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public BaseWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	protected abstract void initView(Context context);

	/** Now the page on top. */
	public abstract void onBringToFront();

	/** Another page went over this one. */
	public abstract void onSentToBack();

	/** Just pushed onto the stack. */
	public abstract void onAddToStack();

	/** Taken off the stack. */
	public abstract void onDestory();

	/** Released by WGTFactory. */
	public abstract void onDispose();

	/** Visibility of the title bar's back button over this page. */
	public abstract int leftBackVisibility();

	/** A view for the right of the title bar, or null. */
	public abstract View setRightView();

	public abstract int getLifeCycle();

	public abstract boolean needLogin();

	protected abstract String getTitleString();

	protected abstract boolean needTitle();

	protected abstract void startFromAction(Map<String, Object> parameters);

	public abstract String getPageName();

	public void setContainer(WGTContainer container) {
		this.container = container;
	}

	/** The title the container shows over this page, or null for none. */
	public String getTitle() {
		return needTitle() ? getTitleString() : null;
	}

	/** Starts the page with the parameters of the Action that opened it. */
	public void start(Map<String, Object> parameters) {
		startFromAction(parameters);
	}

	/** An event sent through the container; true when this page consumed it. */
	public boolean onUleEvent(UleEvent event, BaseWgt from, WGTContainer container) {
		return false;
	}

	/** True when this page handled the back key itself. */
	public boolean onBackKeyDown() {
		return false;
	}

	public void onResume() {
	}

	/** A reply the page does not handle itself: the SDK's common codes (such as a stale user token) are dealt with here. */
	protected void handleResult(ResultViewModle result) {
		PostLifeApplication.getApp(getContext().getApplicationContext()).ErroCodeNoUserToken(container, null,
				result.returnCode, result.returnMessage);
	}

	public void goActy(Class<?> cls, Bundle data) {
		Intent intent = new Intent(getContext(), cls);
		if (data != null) {
			intent.putExtras(data);
		}
		getContext().startActivity(intent);
	}

	public void hideSoftKeyword() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
