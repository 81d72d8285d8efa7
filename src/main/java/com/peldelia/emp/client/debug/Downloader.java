/*
 * Downloads single files from the debug server into an installed app's directory, then refreshes
 * whatever the running app has taken from them. updateFile posts a downloadFile request and
 * streams the body into a fixed temp file under the update directory. It checks with isWithin that
 * the target resolves inside both the installed-apps directory and the app's directory, then
 * copies the file there and deletes the temp file. When the file belongs to the current app and
 * its path lacks "_emp__debug__", the file's extension decides the refresh: clearing CSS,
 * reloading values or config, or posting handler messages.
 */
package com.peldelia.emp.client.debug;

import org.apache.http.impl.client.DefaultHttpClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.CssManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载文件类. 用于在调试时从调试服务器下载文件.
 * 
 */
public class Downloader {
	/**
	 * Sent under DeployInfo.KEY_FUNCTION, the same key DeployInfo uses for its own operations.
	 */
	public static final String FUNCTION_DOWNLOAD = "downloadFile";
	public static final String KEY_MD5 = "md5";

	private Downloader() {
	}

	/**
	 * 更新单个资源文件.
	 * @param filePath 需要下载的文件相对路径，例如 <code>/res/drawable/test.png</code> 或 <code>/src/main/text.html</code>
	 * @throws ClientProtocolException, SocketException, IOException
	 */
	public static void updateFile(String appId, String filePath) throws ClientProtocolException, SocketException, IOException {
		JSONObject data = new JSONObject();
		data.put(DeployInfo.KEY_FUNCTION, FUNCTION_DOWNLOAD);
		data.put("appId", appId);
		data.put("filePath", filePath);

		Log.d("DebugServices", "开始下载文件：" + appId + "|" + filePath);
		// Every call writes to this one temp name, so downloads are expected to run one at a time.
		String saveFile = ResourceManager.getUpdateDir() + "debugUpdateFile.tmp";

		InputStream is = null;
		FileOutputStream fos = null;
		byte[] bytes = new byte[4096];

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		// The read timeout is 30 s here, against 7 s in DeployInfo, since this body is a whole
		// file rather than a short JSON reply.
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		HttpPost request = new HttpPost(DebugServices.getDebugServerUrl());

		// Same "data=<json>" body form as DeployInfo.httpSend.
		String httpData = "data".concat("=").concat(JsonUtil.toOneLineString(data));
		request.setEntity(new StringEntity(httpData, "UTF-8"));
		try {
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Accepts only 200–299, the same range as DeployInfo's status/100 test.
			if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
				throw new IOException("下载请求异常：" + response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				throw new IOException("下载请求未收到任何响应数据");
			}
			// The old temp file is removed and the directory created only after a 2xx response
			// with a body.
			FileUtil.deleteFile(saveFile); //如果存在，删除已有文件
			FileUtil.creatDir(ResourceManager.getUpdateDir());
			
			try {
				is = entity.getContent();
				fos = new FileOutputStream(saveFile);
				int readCount = 0;
				while ((readCount = is.read(bytes)) != -1) {
					fos.write(bytes, 0, readCount);
				}
			} catch (IllegalStateException e) {
				// getContent's IllegalStateException is rethrown as IOException so callers catch
				// one type.
				throw new IOException(e.getMessage(), e);
			} catch (IOException e) {
				throw e;
			} finally {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
			httpClient.close();
		}
		
		Log.i("Download", "文件下载成功：" + filePath);
		//如果下载成功，开始拷贝到目标目录
		String appPath = filePath.replaceAll("\\\\", "/");
		String instAppDir = ResourceManager.getInstAppDir();
		// This is plain string concatenation, so it relies on instAppDir ending with a separator
		// and filePath starting with one, as in ".../apps/" + "demo" + "/src/main.js".
		String appDir = instAppDir.concat(appId);
		String targetPath = appDir.concat(appPath);
		// Canonical checks stop an appId or filePath that uses ".." from leaving its directory.
		// For example, "/../other/x.js" resolves outside appDir, so the temp file is deleted and
		// the IOException is thrown.
		if (!isWithin(new File(instAppDir), new File(appDir)) || !isWithin(new File(appDir), new File(targetPath))) {
			FileUtil.deleteFile(saveFile);
			throw new IOException("文件路径超出应用目录：" + appId + "|" + filePath);
		}
		FileUtil.copyFile2File(saveFile, targetPath);
		FileUtil.deleteFile(saveFile);
		if (AppManager.getCurrentAppId().equals(appId) && !appPath.contains("_emp__debug__")) {
			if (appPath.indexOf(".css") != -1) {
				CssManager.clear();
				AppManager.getHandel().sendEmptyMessage(1);
			}
			if (appPath.indexOf(".prop") != -1) {
				ValuesManager.initValues(AppManager.getApp().getApplicationContext());
				AppManager.getHandel().sendEmptyMessage(1);
			}
			if (appPath.indexOf("appConfig.xml") != -1) {
				ConfigManager.reloadAppConfig(appId);
			}
			if (appPath.indexOf(".js") != -1) {
				String currentUrl = AppManager.getApp().getTop().getPageUrl();
				// Compares the last segments including the slash. A page URL ending in "/main.js"
				// and the path "/src/main.js" both give "/main.js", so handler message 1 is sent.
				String currentPage = currentUrl.substring(currentUrl.lastIndexOf('/'));
				String targetPage = appPath.substring(appPath.lastIndexOf('/'));
				if (targetPage.equals(currentPage)) {
					AppManager.getHandel().sendEmptyMessage(1);
				} else {
					//下载的脚本不属于当前页面，把脚本路径交给处理器
					Handler handel = AppManager.getHandel();
					Message msg = new Message();
					// Message 2 carries the script path as obj for the handler to deal with.
					msg.what = 2;
					msg.obj = appPath;
					handel.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * True when target equals base or lies below it. Appending the separator stops sibling-prefix
	 * matches, so "/data/app2/x" is not within "/data/app". getCanonicalPath resolves ".." and
	 * symbolic links first.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * Maps "/src" and "/res" paths to local files through ResourceManager and returns the MD5 hex
	 * of the file's contents. For any other prefix, or a file that does not exist, it returns "0".
	 */
	private static String figurateMD5(String appId, String filePath) throws IOException {
		String file;
		String md5 = "0";
		if (filePath.startsWith("/src")) {
			file = ResourceManager.getResourcePathFromSrc(appId, filePath);
		} else if (filePath.startsWith("/res")) {
			file = ResourceManager.getResourcePathFormRes(appId, filePath);
		} else {
			return md5;
		}
		File target = new File(file);
		if (!target.exists()) {
			return md5;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(target);
			md5 = DigestUtils.md5Hex(fis);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return md5;
	}

}
