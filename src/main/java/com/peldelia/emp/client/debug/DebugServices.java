/*
 * Runs a single background thread that waits until the app has a top page, fetches every file
 * needing update once through DeployInfo, and then asks DeployInfo for changed files every two
 * seconds. The debug server address is built from the client config's debugServerUrl with an http
 * prefix.
 */
package com.peldelia.emp.client.debug;

import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;

/**
 * 调试服务：调试模式下，入口页面显示后先取回各应用需要更新的全部文件，此后轮询调试服务器取回改动过的文件
 * （DeployInfo）。调试服务器地址为客户端配置的 debugServerUrl（主机[:端口]）。
 */
public class DebugServices {

	/**
	 * Milliseconds between polls; the startup wait checks ten times as often, every 200 ms.
	 */
	private static final long POLL_INTERVAL = 2000;

	private static Thread poller;

	public static String getDebugServerUrl() {
		return "http://" + ConfigManager.getClientConfig().getDebugServerUrl();
	}

	public static synchronized void startup() {
		// The synchronized null check makes repeated startup calls start only one poller.
		if (poller != null) {
			return;
		}
		poller = new Thread("DebugServices") {
			@Override
			public void run() {
				// DeployInfo refreshes the page on top: it starts once the entry page is shown
				while (AppManager.getApp() == null || AppManager.getApp().getTop() == null) {
					try {
						Thread.sleep(POLL_INTERVAL / 10);
					} catch (InterruptedException ie) {
						return;
					}
				}
				try {
					DeployInfo.updateAllFiles();
				} catch (Exception e) {
					Log.e("DebugServices", "update all files: " + e);
				}
				// Failures in either DeployInfo call are logged and the loop goes on, so an
				// unreachable server does not end polling.
				while (!isInterrupted()) {
					try {
						DeployInfo.waitingUpdateFile();
					} catch (Exception e) {
						Log.e("DebugServices", "waiting update file: " + e);
					}
					try {
						// An interrupt during sleep ends the thread by returning, since sleep
						// clears the interrupted flag that the loop condition checks.
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
		};
		poller.start();
	}
}
