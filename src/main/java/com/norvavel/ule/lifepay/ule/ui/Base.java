package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.net.ConnectionChangeReceiver;

/**
 * Base of the life SDK's widget hosts. A host is opened with an Action in the extra
 * "launch_action" (see jump); without one it starts its normal way (normalLaunch).
 */
public abstract class Base extends Activity implements ConnectionChangeReceiver.INetStateChangeHandler {

	public static final String LAUNCH_ACTION = "launch_action";

	protected PostLifeApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = PostLifeApplication.getApp(getApplicationContext());
		app.add(this);
		app.SetConnectivityListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState == null && !goByAction()) {
			normalLaunch();
		}
	}

	@Override
	protected void onDestroy() {
		app.RemoveConnectivityListener(this);
		app.remove(this);
		super.onDestroy();
	}

	/** Goes where the Action says: inside this host when it names this host, else to its host. An Action with no host is ignored. */
	public void jump(Action act) {
		if (act == null || act.actyName == null) {
			return;
		}
		if (act.actyName.equals(getClass().getName())) {
			jumpInner(act);
		} else {
			Intent intent = new Intent();
			intent.setClassName(this, act.actyName);
			intent.putExtra(LAUNCH_ACTION, act);
			startActivity(intent);
		}
	}

	/** Carries out an Action that names this host. */
	protected void jumpInner(Action act) {
	}

	/** Carries out the Action this host was started with; false when there is none. */
	protected boolean goByAction() {
		Object act = getIntent().getSerializableExtra(LAUNCH_ACTION);
		if (act instanceof Action) {
			jumpInner((Action) act);
			return true;
		}
		return false;
	}

	protected void normalLaunch() {
	}

	@Override
	public void onNetStateChange(boolean connected) {
		notifyNetworkChange(connected);
	}

	protected abstract void notifyNetworkChange(boolean connected);
}
