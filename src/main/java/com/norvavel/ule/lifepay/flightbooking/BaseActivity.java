package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.Login;

/**
 * Base of the flight and hotel screens: the SDK's state (app), a title bar on request (before or
 * after setContentView), and the ways to other screens and to the widget host.
 */
public abstract class BaseActivity extends Activity implements TitleBar.onBackClickListener {

	protected PostLifeApplication app;
	private FrameLayout titleHolder;
	private FrameLayout content;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = PostLifeApplication.getApp(getApplicationContext());
	}

	private void ensureFrame() {
		if (content == null) {
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			titleHolder = new FrameLayout(this);
			titleHolder.setVisibility(View.GONE);
			content = new FrameLayout(this);
			root.addView(titleHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			super.setContentView(root);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		ensureFrame();
		content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, content);
	}

	@Override
	public void setContentView(View view) {
		ensureFrame();
		content.removeAllViews();
		content.addView(view);
	}

	/** The screen's title bar; its back button calls onBackClick. */
	public TitleBar requestTitleBar() {
		ensureFrame();
		if (titleBar == null) {
			titleHolder.setVisibility(View.VISIBLE);
			titleBar = new TitleBar(this, titleHolder);
			titleBar.setOnBackClickListener(this);
		}
		return titleBar;
	}

	@Override
	public void onBackClick(View v) {
		finish();
	}

	public void goActy(Class<?> cls) {
		goActy(cls, null);
	}

	public void goActy(Class<?> cls, Bundle data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivity(intent);
	}

	public void goActyForResult(Class<?> cls, int requestCode, Bundle data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivityForResult(intent, requestCode);
	}

	/** Opens the widget page the Action names in its host. An Action with no host is ignored. */
	public void jump(Action act) {
		if (act == null || act.actyName == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(this, act.actyName);
		intent.putExtra(Base.LAUNCH_ACTION, act);
		startActivity(intent);
	}

	/** Posts fields to a path of the Ule server that no dedicated service covers; the reply comes as JSON. */
	protected void postToServer(String path, HashMap<String, String> params, AppAsyncService.AppServiceLinstener listener) {
		AppAsyncService service = new AppAsyncService(path, PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				getName(), PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), params);
		service.setAppServiceLinstener(listener);
		try {
			service.getData();
		} catch (Exception e) {
			listener.Failure(null);
		}
	}

	public boolean isLogin() {
		return app.islogin();
	}

	/** Opens the Login page. */
	public void login() {
		Action act = new Action();
		act.actyName = ShoppingActivity.class.getName();
		act.wgtClass = Login.class.getName();
		jump(act);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInuputKeyboards() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The page name, for the logs. */
	public abstract String getName();
}
