/*
 * Pulls changed project files from the EMP debug server onto the device. Both public methods build
 * a fastjson request whose funcId names the operation and send it through httpSend as a
 * "data=<json>" POST. For each path in the reply they call Downloader.updateFile, logging and
 * skipping any file that fails. They then save the reply's lastUpdateTime into the app's config
 * through updateConfigTime. Last, they send message 1 to the app handler when the top page is the
 * portal menu script. updateAllFiles sends every configured app's id and stored debug time, while
 * waitingUpdateFile sends only the function name and handles one app's modified files.
 */
package com.peldelia.emp.client.debug;

import org.apache.http.impl.client.DefaultHttpClient;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

/**
 * 调试服务相关请求类，用于访问EMP调试服务提供的各种自定义操作.
 * 提供调试时访问调试服务的方法：
 *  1.{@link DeployInfo#waitingUpdateFile()} - 调试服务下载修改过的文件
 *  2.{@link DeployInfo#updateAllFiles()} - 调试服务下载各应用需要更新的所有资源文件
 * @see Downloader
 */
public class DeployInfo {
	/**
	 * Request key naming the server operation; Downloader uses the same key for downloadFile.
	 */
	public static final String KEY_FUNCTION = "funcId";
	/**
	 * Key for the per-app timestamp, used both in updateAllFiles requests and in server replies,
	 * where its value is stored as the app's debug time.
	 */
	public static final String KEY_TIMESTAMP = "lastUpdateTime";

	/**
	 * 配置各种调试操作的函数名.
	 * 在发往调试服务的json之中，用键值对的形式指定操作指令。
	 */
	public static final String FUNCTION_ONLY_MODIFY = "getModifyFileList";
	public static final String FUNCTION_ALL = "getUpdateFileList";

	private DeployInfo() {
	}

	/**
	 * 执行更新所有调试工程文件的操作.
	 * @throws ClientProtocolException,IOException
	 */
	public static void updateAllFiles() throws ClientProtocolException, SocketException, IOException {
		// With no configured apps, no request is sent at all.
		HashMap<String, AppConfig> appConfigs = ConfigManager.getAppConfigs();
		if (appConfigs == null || appConfigs.isEmpty()) {
			return;
		}
		JSONArray jsonAppConfigs = new JSONArray();
		for (Map.Entry<String, AppConfig> entry : appConfigs.entrySet()) {
			AppConfig config = entry.getValue();
			JSONObject jsonAppConfig = new JSONObject();
			// The request looks like
			// {"funcId":"getUpdateFileList","postData":[{"appId":"demo","lastUpdateTime":<saved
			// debug time>}]}, one entry per configured app.
			jsonAppConfig.put("appId", config.getAppId());
			jsonAppConfig.put(KEY_TIMESTAMP, config.getDebugTime());
			jsonAppConfigs.add(jsonAppConfig);
		}
		JSONObject data = new JSONObject();
		data.put(KEY_FUNCTION, FUNCTION_ALL);
		data.put("postData", jsonAppConfigs);
		JSONObject resp = httpSend(data);
		// httpSend returns null only for an empty response body.
		if (resp == null) {
			return;
		}
		// Each entry in the reply is expected to carry appId, updateFilesPath and lastUpdateTime.
		JSONArray jsonUpdateFilesApp = resp.getJSONArray("updateFiles");
		if (jsonUpdateFilesApp == null || jsonUpdateFilesApp.isEmpty()) {
			return;
		}
		for (int i = 0; i < jsonUpdateFilesApp.size(); i++) {
			JSONObject jsonUpdateFileApp = jsonUpdateFilesApp.getJSONObject(i);
			String appId = jsonUpdateFileApp.getString("appId");
			JSONArray jsonUpdateFiles = jsonUpdateFileApp.getJSONArray("updateFilesPath");
			// An app with no paths is skipped before its timestamp is saved, so its stored debug
			// time stays unchanged.
			if (jsonUpdateFiles == null || jsonUpdateFiles.isEmpty()) {
				continue;
			}
			for (int j = 0; j < jsonUpdateFiles.size(); j++) {
				// Failures are caught per file so one bad download does not stop the rest. This
				// includes Downloader's IOException for a path outside the app directory, which is
				// logged with the I/O message.
				try {
					Downloader.updateFile(appId, jsonUpdateFiles.getString(j));
				} catch (ClientProtocolException e) {
					Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(j));
					Log.w("DebugServices", "下载请求URL不对. " + e.getMessage());
				} catch (SocketException e) {
					Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(j));
					Log.e("DebugServices", "Socket连接异常，请检查网络及防火墙设置. " + e.getMessage());
				} catch (IOException e) {
					Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(j));
					Log.e("DebugServices", "I/O操作超时或者异常关闭. " + e.getMessage());
				}
			}
			// The timestamp is saved after the loop no matter how many downloads failed.
			String updateTime = jsonUpdateFileApp.getString(KEY_TIMESTAMP);
			updateConfigTime(appId, updateTime);
		}
		// Message 1 is the same one Downloader sends after a stylesheet, a .prop file or the
		// current page's script changes.
		if (AppManager.getApp().getTop().getPageUrl().contains("/portal/src/_emp__menu.js")) {
			AppManager.getHandel().sendEmptyMessage(1);
		}
	}

	/**
	 * 获取调试服务中修改过的文件列表并逐个下载.
	 * 要求调试服务返回数据必须含有本次下载的工程ID以及需要下载的文件列表
	 * @throws ClientProtocolException,IOException
	 */
	public static void waitingUpdateFile() throws ClientProtocolException,
			SocketException, IOException {
		JSONObject data = new JSONObject();
		data.put(KEY_FUNCTION, FUNCTION_ONLY_MODIFY);
		JSONObject resp = httpSend(data);
		if (resp == null) {
			return;
		}
		// The reply is expected to carry appId, modifyFilesPath and lastUpdateTime. timestamp is
		// declared here and read only after the downloads.
		String appId = resp.getString("appId"), timestamp;
		JSONArray jsonUpdateFiles = resp.getJSONArray("modifyFilesPath");
		// An empty list returns before the timestamp is saved.
		if (jsonUpdateFiles == null || jsonUpdateFiles.isEmpty()) {
			return;
		}
		for (int i = 0; i < jsonUpdateFiles.size(); i++) {
			try {
				Downloader.updateFile(appId, jsonUpdateFiles.getString(i));
			} catch (ClientProtocolException e) {
				Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(i));
				Log.w("DebugServices", "下载请求URL不对. " + e.getMessage());
			} catch (SocketException e) {
				Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(i));
				Log.e("DebugServices", "Socket连接异常，请检查网络及防火墙设置. " + e.getMessage());
			} catch (IOException e) {
				Log.e("Download", "文件下载失败：" + jsonUpdateFiles.getString(i));
				Log.e("DebugServices", "I/O操作超时或者异常关闭. " + e.getMessage());
			}
		}
		timestamp = resp.getString(KEY_TIMESTAMP);
		updateConfigTime(appId, timestamp);
		if (AppManager.getApp().getTop().getPageUrl().contains("/portal/src/_emp__menu.js")) {
			AppManager.getHandel().sendEmptyMessage(1);
		}
	}

	/**
	 * 向调试服务器发送提交HTTP请求，请求数据为requestMap。
	 * @param requestMap 请求参数
	 * @return 响应数据解析后的JSON对象；无响应数据时返回null。
	 * @throws ClientProtocolException,SocketException,IOException
	 */
	private static JSONObject httpSend(JSONObject requestMap) throws
			ClientProtocolException, SocketException, IOException {
		final String KEY_REQ = "data=";
		// This array only sets the size of the 2048-char read buffer below; its bytes are never
		// used.
		byte[] bytes = new byte[2048];
		StringBuilder sb = new StringBuilder();
		String data = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Gives up after 5 s without a connection, or after 7 s with no data between reads.
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 7000);

		HttpPost request = new HttpPost(DebugServices.getDebugServerUrl());
		data = KEY_REQ + JsonUtil.toOneLineString(requestMap);

		request.setEntity(new StringEntity(data, "UTF-8"));
		try {
			HttpResponse response = httpClient.execute(request);
			// Integer division accepts any 2xx: 204/100 is 2, which equals 200/100, while 301/100
			// is 3 and throws.
			if (response.getStatusLine().getStatusCode() / 100 != HttpStatus.SC_OK / 100) {
				throw new IOException("更新请求异常：" + response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				throw new IOException("更新请求未收到任何响应数据");
			}
			InputStream is = null;
			try {
				is = entity.getContent();
				InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
				char[] chars = new char[bytes.length];
				int size = 0;
				while ((size = reader.read(chars)) != -1) {
					sb.append(chars, 0, size);
				}
			} catch (IllegalStateException e) {
				// getContent throws IllegalStateException when the content cannot be produced;
				// wrapping it lets callers handle a single IOException type.
				throw new IOException("I/O异常关闭", e);
			} catch (IOException e) {
				throw e;
			} finally {
				if (is != null) {
					is.close();
				}
			}
			// A non-JSON body makes fastjson's parseObject throw its own runtime JSONException,
			// which this method does not catch.
			if (sb.length() > 0) {
				return JSONObject.parseObject(sb.toString());
			}
			return null;
		} finally {
			// Runs whether the request succeeded or threw, so each call releases its own client.
			httpClient.getConnectionManager().shutdown();
			httpClient.close();
		}
	}

	private static void updateConfigTime(String appId, String timestamp) {
		// If the config is not loaded, it is reloaded from disk. The new debug time saved here is
		// what updateAllFiles sends next time as lastUpdateTime.
		AppConfig config = ConfigManager.getAppConfig(appId);
		if (config == null) {
			config = ConfigManager.reloadAppConfig(appId);
		}
		config.setDebugTime(timestamp);
		ConfigManager.saveAppConfig(config);
	}

}
