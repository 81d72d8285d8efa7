/*
 * Forwards connectivity broadcasts to a widget's onNetStateChanged callback, but only when the
 * network type differs from the value last stored in the static BaseActivity.netWorkType.
 * registerListener is the only way to create one: it registers the receiver on the page and adds
 * it to the page's receiver list.
 */
package com.peldelia.emp.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.ConnApn;

/**
 * 网络变化时通知组件的 onNetStateChanged（参数为新的网络类型，无网络为 ""）。
 * 接收器登记在页面上，随页面注销。
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private final String modelId;
	private final BaseActivity activity;

	private NetworkStateReceiver(String modelId, BaseActivity activity) {
		this.modelId = modelId;
		this.activity = activity;
	}

	public static void registerListener(String modelId, BaseActivity activity) {
		NetworkStateReceiver receiver = new NetworkStateReceiver(modelId, activity);
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Keeping the receiver in the page's list lets the page unregister it.
		activity.getReceiverList().add(receiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = ConnApn.getCurrentNetType(activity);
		// The no-network label is mapped to an empty string before comparing, and that empty
		// string is what the callback receives.
		type = "无网络".equals(type) ? "" : type;
		// netWorkType is static and shared by every receiver, so after one receiver stores a new
		// type, others handling the same broadcast see no difference and do not call back.
		if (!type.equals(BaseActivity.netWorkType)) {
			BaseActivity.netWorkType = type;
			EventManager.callBack(activity, modelId + "onNetStateChanged", EventManager.getArgs(type));
		}
	}
}
