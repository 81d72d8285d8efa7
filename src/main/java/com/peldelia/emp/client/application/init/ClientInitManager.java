/*
 * Runs the client's startup steps in a fixed order: config, debug flags, globals, security
 * channel, device-info upload, message service. It then records which client build performed them,
 * so isEmpClientNeedReInit can tell after an update that init must run again. The inited flag
 * turns true only after all steps and the version write have finished.
 */
package com.peldelia.emp.client.application.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldelia.emp.client.application.upload.DeviceInfoUpload;
import com.peldelia.emp.client.core.component.msg.MsgUtil;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

/**
 * 客户端初始化：读配置，设置调试开关与日志级别，记下已初始化的客户端版本。
 */
public class ClientInitManager {

	private static final String PREFS = "empClientInit";
	private static final String KEY_VERSION = "version";

	/**
	 * volatile so isInited called on another thread sees the value that init set.
	 */
	private static volatile boolean inited = false;

	public static boolean isInited() {
		return inited;
	}

	public static synchronized void init(Context context) {
		ConfigManager.init();
		ClientConfig config = ConfigManager.getClientConfig();
		GlobalManager.isDebugMode = "true".equals(config.getDebugMode());
		GlobalManager.isJSDebugEnable = "true".equals(config.getJsDebugEnable());
		GlobalManager.init();
		SecurityMananger.createSecurityChannel();
		// Device info is uploaded only while the "isUpload" flag in that preferences file is
		// false.
		if (!context.getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE).getBoolean("isUpload", false)) {
			DeviceInfoUpload.uploadInfo(context);
		}
		MsgUtil.startMsgService(context);
		// commit writes synchronously, so the version is stored before inited turns true.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_VERSION, version(config)).commit();
		inited = true;
	}

	/** 客户端版本与上次初始化时不同（升级后）需要重新初始化 */
	public static boolean isEmpClientNeedReInit(Context context) {
		ClientConfig config = ConfigManager.getClientConfig();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A null config, or no stored version as on a first run, also asks for init.
		return config == null || !version(config).equals(prefs.getString(KEY_VERSION, null));
	}

	private static String version(ClientConfig config) {
		// Example: client version "3.2" and build "15" give "3.2.15".
		return config.getClientversion() + "." + config.getBuildversion();
	}
}
