/*
 * Turns an incoming deep-link URI into a launch request for the app. Host, path and query
 * parameters are parsed into a JSON parameter. If the App is initialised and an activity is on
 * top, only the query data is broadcast as "onLaunchFromOther". Otherwise the entry app is made
 * current and StartUpActivity is started with the full parameter. The activity finishes in both
 * cases.
 */
package com.peldelia.emp.client.core.nativeAbility.launchFromOther;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

import java.util.Set;

public class launchFromOtherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data = intent.getData();
		JSONObject param = new JSONObject();
		JSONObject urlData = new JSONObject();
		if (data != null) {
			String appid = data.getHost();
			String page = data.getPath();
			// 如果页面有参数，获取参数
			Set<String> parameterNames = data.getQueryParameterNames();
			for (String str : parameterNames) {
				// For a name that appears more than once in the query, getQueryParameter returns
				// only its first value.
				urlData.put(str, data.getQueryParameter(str));
			}
			param.put("appId", appid);
			param.put("url", page);
			param.put("urlData", urlData);
		}
		//如果应用已经启动
		final App app = (App)getApplication();
		if (app.isInit()) {
			if (app.getTop() != null) {
				Intent intent_new = new Intent();
				intent_new.setAction("com.peldelia.mobile.msg.broadcast");
				intent_new.putExtra("type", "onLaunchFromOther");
				// Only urlData is sent here. appId and url are not part of the broadcast, and no
				// package is set on this intent.
				intent_new.putExtra("args", urlData.toJSONString());
				sendBroadcast(intent_new);
				finish();
				return;
			}
		}
		// 如果应用没有启动，启动应用
		ClientConfig clientConfig = ConfigManager.getClientConfig();
		AppManager.setCurrentAppId(clientConfig.getEntryAppId());
		AppManager.adapte(clientConfig.getEntryAppId());
		// pushType is added only on this start-up path, so StartUpActivity receives appId, url,
		// urlData and pushType.
		param.put("pushType", "onLaunchFromOther");
		Intent i = new Intent();
		i.putExtra("jsonData", param.toJSONString());
		i.putExtra("paramIsObject", true);
		i.setClass(this, StartUpActivity.class);
		startActivity(i);
		finish();
		return;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

}
