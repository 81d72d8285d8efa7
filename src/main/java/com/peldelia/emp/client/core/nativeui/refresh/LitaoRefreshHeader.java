/*
 * Text header for a pull-to-refresh area. RefreshLayout drives it through setStatus with one of
 * four status strings. Each real change of status updates the text and then passes the raw status
 * string to the callback; a repeated status does neither.
 */
package com.peldelia.emp.client.core.nativeui.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部：显示当前状态，并把状态交给回调（页面的 refreshStatusCallBack）。
 */
public class LitaoRefreshHeader extends TextView {

	public static final String STATUS_PULL = "pullToRefresh";
	public static final String STATUS_RELEASE = "releaseToRefresh";
	public static final String STATUS_REFRESHING = "refreshing";
	public static final String STATUS_COMPLETE = "complete";

	public interface ContactInterface {
		void callBackByTel(String name);
	}

	private ContactInterface callback;
	private String status;

	public LitaoRefreshHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
	}

	public void setCallback(ContactInterface callback) {
		this.callback = callback;
	}

	/** 状态变化时更新文字并回调 */
	void setStatus(String status) {
		// Repeated moves within the same range produce no duplicate text updates or callbacks.
		// status must not be null, since equals is called on it.
		if (status.equals(this.status)) {
			return;
		}
		this.status = status;
		if (STATUS_PULL.equals(status)) {
			setText("下拉刷新");
		} else if (STATUS_RELEASE.equals(status)) {
			setText("释放立即刷新");
		} else if (STATUS_REFRESHING.equals(status)) {
			setText("正在刷新…");
		} else {
			// Any status string other than the first three, not just STATUS_COMPLETE, shows the
			// completed text.
			setText("刷新完成");
		}
		if (callback != null) {
			// The callback receives the status constant itself, not the displayed text.
			callback.callBackByTel(status);
		}
	}
}
