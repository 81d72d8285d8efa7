package com.pay.model;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView of the pay pages: it reports scrolling to an OnScrollChangeListener, telling apart
 * reaching the end and the top of the page. Pay result screens answer the page through a
 * WVJBResponseCallback.
 */
public class WVJBWebView extends WebView {

	public interface WVJBResponseCallback {
		void onResult(Object data);
	}

	public interface OnScrollChangeListener {
		void onPageEnd(int l, int t, int oldl, int oldt);

		void onPageTop(int l, int t, int oldl, int oldt);

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangeListener onScrollChangeListener;

	public WVJBWebView(Context context) {
		super(context);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener == null) {
			return;
		}
		float contentHeight = getContentHeight() * getScale();
		if (contentHeight - (getHeight() + t) <= 1) {
			onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
		} else if (t == 0) {
			onScrollChangeListener.onPageTop(l, t, oldl, oldt);
		} else {
			onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
