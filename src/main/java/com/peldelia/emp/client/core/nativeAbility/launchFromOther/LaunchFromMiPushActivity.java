/*
 * Routes a push-notification payload, read from the string extra "xiaomiPushData", into the app.
 * When the App is initialised and has no top activity, it selects the configured entry app and
 * starts StartUpActivity with a JSON parameter. When a top activity exists, it sends the payload
 * as a broadcast to this package instead. The activity finishes on every path and never shows a UI
 * of its own.
 */
package com.peldelia.emp.client.core.nativeAbility.launchFromOther;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

public class LaunchFromMiPushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String data = intent.getStringExtra("xiaomiPushData");
		// If the extra is missing or the App is not initialised, nothing is launched and this
		// activity is finished.
		if (data != null){
			final App app = (App) getApplication();
			if (app.isInit()) {
				// No top activity means the app UI is not running, so the entry app is made
				// current and adapted before StartUpActivity receives {"appId",
				// "pushType":"new_push_notify", "messageData"}.
				if (app.getTop() == null) {//当前应用未启动
					Log.d("devuser", "应用未启动");
					ClientConfig clientConfig = ConfigManager.getClientConfig();
					AppManager.setCurrentAppId(clientConfig.getEntryAppId());
					AppManager.adapte(clientConfig.getEntryAppId());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("appId", clientConfig.getEntryAppId());
					jsonObject.put("pushType", "new_push_notify");
					jsonObject.put("messageData", data);
					Intent i = new Intent(this, StartUpActivity.class);
					i.putExtra("jsonData", jsonObject.toJSONString());
					// paramIsObject tells the receiver that jsonData holds a JSON object string,
					// not a plain value.
					i.putExtra("paramIsObject", true);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				} else {//应用已经启动
					Intent intent_new = new Intent("com.peldelia.mobile.msg.xiaomiPush");
					intent_new.putExtra("type", "new_push_notify");
					intent_new.putExtra("args", data);
					// setPackage limits delivery to receivers inside this app's own package.
					intent_new.setPackage(getPackageName());
					sendBroadcast(intent_new);
					finish();
				}
			}
		}
		// This final finish also covers the cases where the branches above did not run; on the
		// other paths finish has already been called once.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it and not the one that first
		// created the activity.
		setIntent(intent);
	}

}
