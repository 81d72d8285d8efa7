package com.peldelia.emp.client.manager;

import android.os.Environment;

import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;

/**
 * 业务资源管理
 */
public class ResourceManager {

	/**
	 * Install root, ending in a separator; null until init runs.
	 */
	private static String instRootpath = null;

	/** 安装Apps资源存放目录 */
	private static String instAppDir = null;
	/** 客户端配置文件存放目录 */
	private static String configDir = null;
	/** 客户端文档目录 */
	private static String docDir = null;
	/** 缓存文件目录 */
	private static String cacheDir = null;
	/** 日志文件目录 */
	private static String logDir = null;
	/** 应用更新包存放目录 */
	private static String updateDir = null;
	/** 数据库文件 */
	private static String databaseDir = null;
	/** 下载文件目录 */
	private static String downLoadDir = null;
	/** sd路径 */
	private static String sdcarDir = null;

	/** 证书文件存放目录*/
	private static String certsDir = null;
	/** svg文件存放目录*/
	private static String svgDir = null;
	/** word插件文件存放目录*/
	private static String wordDir = null;

	public static final String PUSH_SERVICE_NAME = "com.peldelia.emp.client.core.component.msg.PushService";

	public static final String WATCHDOG_SERVICE_NAME = "com.peldelia.emp.client.core.component.msg.service.WatchDogService";

	/**
	 * Script for a fallback page: a nav bar titled as page-not-found and a 360x640 panel with two
	 * labels, where clicking the panel calls goBack.
	 */
	public static final String PAGE_NOT_FOUND_SCRIPT = "Emp.page.setId('_body_689170428');var _nav_2023446650=new Emp.Nav({'id':'_nav_2023446650','title':'页面未找到','enableLeft':'true'});Emp.page.add(_nav_2023446650);var _div_687602849=new Emp.Panel({'layout':'VBox','hAlign':'center','width':'360','id':'_div_687602849','vAlign':'middle','height':'640'});_div_687602849.addEvent('onClick',goBack);var _input_1921460207=new Emp.Label({'id':'_input_1921460207','value':'该页面未找到，请检查'});_div_687602849.add(_input_1921460207);var _input_1142751812=new Emp.Label({'id':'_input_1142751812','value':'点击空白处返回上一页'});_div_687602849.add(_input_1142751812);Emp.page.add(_div_687602849);function goBack(){$M.page.goBack()}Emp.page.render();";


	public static final String FILEPrefix = "file://";

	public static final String SDPrefix = "sd://";

	public static final String ASSETSPrefix = "assets://";

	public static final String WebviewASSETSPrefix = "file:/android_asset/";

	/**
	 * 获得res目录下资源文件的绝对路径.
	 * 
	 * @param appId
	 * @return
	 */
	public static String getResourceAbsPathFormRes(String appId, String skin,
			String dpi, String path) {
		String result = "";
		if (Tools.isStrEmpty(path)) {
			return result;
		}
		// Checks run in order and the first match wins. Paths already under the data root, or
		// containing the external storage directory, come back unchanged, so resolving a result a
		// second time leaves it as it is.
		if (path.startsWith(FileUtil.dataRoot)) {
			return path;
		} else if (path.contains(Environment.getExternalStorageDirectory()
				.toString())) {
			return path;
		} else if (path.startsWith("sd://")) {
			return path.replace("sd://", sdcarDir);
		} else if (path.startsWith("file://")) {
			return instRootpath + path.replace("file://", "");
		} else if (path.startsWith("/")) {
			if (path.startsWith("/storage/")) {
				return path;
			} else {
				// The app id comes from AppManager rather than from the appId argument, and dpi is
				// not read; with current app "app1" and skin "blue", "/img/a.png" becomes
				// <instAppDir>app1/res/skins/blue/img/a.png.
				return instAppDir + AppManager.getCurrentAppId()
						+ File.separator + "res/skins/" + skin + path;
			}
		} else {
			// Anything else, such as a bare relative name or a URL, is returned unchanged.
			return path;
		}
	}

	/**
	 * 获得src目录下资源文件的绝对路径.
	 * 
	 * @param appId
	 * @return
	 */
	public static String getResourceAbsPathFormSrc(String appId, String skin,
			String dpi, String path) {
		String result = "";
		if (Tools.isStrEmpty(path)) {
			return result;
		}
		if (path.startsWith(FileUtil.dataRoot)) {
			return path;
		} else if (path.contains(Environment.getExternalStorageDirectory()
				.toString())) {
			return path;
		} else if (path.startsWith("sd://")) {
			return path.replace("sd://", sdcarDir);
		} else if (path.startsWith("file://")) {
			return instRootpath + path.replace("file://", "");
		} else if (path.startsWith("/")) {
			if (path.startsWith("/storage/")) {
				return path;
			} else {
				// Same branches as the res variant, but app-relative paths go under the app's src
				// folder with no skin: "/js/a.js" becomes <instAppDir>app1/src/js/a.js.
				return instAppDir + AppManager.getCurrentAppId()
						+ File.separator + "src" + path;
			}
		} else {
			return path;
		}
	}

	/**
	 * @param path
	 * @return 无论资源在src目录还是res目录中都会被转换
	 */
	public static String getResourcePathFromInstallRoot(String path) {

		String result = "";
		if (Tools.isStrEmpty(path)) {
			return result;
		}

		// Unlike the two methods above, the schemes are tested before the absolute-path checks; a
		// path with a leading "/" still meets those checks inside getResourceAbsPathFormRes, which
		// uses the current app's skin.
		if (path.startsWith("sd://")) {
			return path.replace("sd://", sdcarDir);
		} else if (path.startsWith("file://")) {
			return instRootpath + path.replace("file://", "");
		} else if (path.startsWith("/")) {
			return getResourcePathFormRes(path);
		} else if (path.startsWith(FileUtil.dataRoot)) {
			return path;
		} else if (path.contains(Environment.getExternalStorageDirectory()
				.toString())) {
			return path;
		} else {
			return path;

		}
	}

	/**
	 * @param path
	 * @return
	 */
	public static String getResourcePathFormRes(String path) {
		String appId = AppManager.getCurrentAppId();
		String skin = AppManager.getAdapteSkin(appId);
		String dpi = AppManager.getAdapteDpi(appId);
		return getResourceAbsPathFormRes(appId, skin, dpi, path);
	}

	/**
	 * @param path
	 * @return
	 */
	public static String getResourcePathFormSrc(String path) {
		String appId = AppManager.getCurrentAppId();
		String skin = AppManager.getAdapteSkin(appId);
		String dpi = AppManager.getAdapteDpi(appId);
		return getResourceAbsPathFormSrc(appId, skin, dpi, path);
	}

	/**
	 * @param path
	 * @return
	 */
	public static String getResourcePathFormRes(String appId, String path) {
		// Always uses the "default" skin, whatever the app's adapted skin is; path should start
		// with a separator because it is appended directly.
		String skin = "default";
		return instAppDir + appId + File.separator + "res/skins/" + skin + path;
	}

	/**
	 * @param path
	 * @return
	 */
	public static String getValuesPathFormRes(String appId, String path) {
		return instAppDir + appId + File.separator + "res/values/" + path;
	}

	/**
	 * @param path
	 * @return
	 */
	public static String getI18nPathFormRes(String appId, String name) {
		return instAppDir + appId + File.separator + "res/i18n/" + name;
	}

	/**
	 * 转换jsBridge或者ajax访问资源时资源文件的绝对路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getResourcePathFromSrc(String appId, String path) {
		String result = path;
		// Callers must pass a non-empty path, since charAt(0) throws on an empty string. Only a
		// leading "/" gets the prefix, with "/src" added after the app id.
		if (result.charAt(0) == '/') {
			result = instAppDir + appId + "/src" + result;
		}
		return result;
	}

	/**
	 * 转换jsBridge或者Webview或者ajax访问资源时资源文件的绝对路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getResourcePathFromSrc(String path) {
		String result = path;
		if (!Tools.isStrEmpty(path) && path.startsWith("sd://")) {

			return path.replace("sd://", sdcarDir);
		}
		if (!Tools.isStrEmpty(path) && path.startsWith("file://")) {
			return "file:" + instAppDir + AppManager.getCurrentAppId()
					+ "/src" + path.replace("file:/", "");
		}
		if (!Tools.isStrEmpty(path) && path.startsWith("sd://")) {
			return path.replace("sd://", sdcarDir);
		}
		// Reached by any path without those schemes; here an empty or null path throws from
		// charAt(0).
		if (result.charAt(0) == '/') {
			result = instAppDir + AppManager.getCurrentAppId() + "/src"
					+ result;
		}
		return result;
	}
	
	/**
	 * 转换webview访问资源时资源文件的绝对路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getResourcePathFromSrcForWebview(String path) {
		String result = path;
		if (!Tools.isStrEmpty(path) && path.startsWith("local://")) {
			return "file:" + instAppDir + AppManager.getCurrentAppId()
					+ "/src/" + path.replace("local://", "");
		}
		if (!Tools.isStrEmpty(path) && path.startsWith("sd://")) {
			return path.replace("sd://", sdcarDir);
		}
		if (result.charAt(0) == '/') {
			result = instAppDir + AppManager.getCurrentAppId() + "/src"
					+ result;
		}
		return result;
	}

	/**
	 * 
	 * @param path
	 * @return
	 */
	public static String convertToAssetPath(String path) {
		return ASSETSPrefix
				+ path.replace(getInstAppDir(), "systemTemplate/apps/");
	}
	
	/**
	 * 
	 * @param path
	 * @return
	 */
	public static String convertWebviewHtmlToAssetPath(String path){
		// Expects the "file:" form that getResourcePathFromSrcForWebview produces:
		// "file:<instAppDir>app1/src/index.html" becomes
		// "file:/android_asset/systemTemplate/apps/app1/src/index.html".
		return WebviewASSETSPrefix + path.replace("file:"+getInstAppDir(), "systemTemplate/apps/");
	}

	/**
	 * 
	 * @param path
	 * @return
	 */
	public static String getRemoteSrc(String path) {
		// Only paths with a leading "/" become remote, prefixed with the configured app URL; null
		// and all other paths pass through.
		if (path != null && path.startsWith("/")) {
			return ConfigManager.getClientConfig().getAppUrl() + path;
		}
		return path;
	}

	/**
	 * 转换html所用js文件名，在html的js文件名前再加"_emp__"
	 * 
	 * @param path
	 * @return
	 */
	public static String convertHtmlFileName(String path) {
		String newPath = null;
		// With no "/" the index is -1, so the directory part is empty and the result starts with
		// the prefix.
		int index = path.lastIndexOf("/");
		if (GlobalManager.isDebugMode && GlobalManager.isJSDebugEnable) {
			if(!GlobalManager.isConnectJSDebugServer){
				// replaceAll treats "html" as a regex and replaces every occurrence in the file
				// name, so "/a/page.html" becomes "/a/_emp__page.js".
				newPath = path.substring(0, index + 1)
						+ "_emp__"
						+ path.substring(index + 1)
								.replaceAll("html", "js");
				return newPath;
			}else {
				// While connected to the debug server, the "_emp__debug__" script is used only if
				// it exists on disk; otherwise control falls through to the normal "_emp__" name
				// below.
				newPath = path.substring(0, index + 1)
						+ "_emp__debug__"
						+ path.substring(index + 1)
								.replaceAll("html", "js");
				File jsDebugFile = new File(newPath);
				if (jsDebugFile.exists()) {
					return newPath;
				}
			}
		} 
		// Reached outside JS debug mode, or when the debug script file is absent.
		newPath = path.substring(0, index + 1)
				+ "_emp__"
				+ path.substring(index + 1)
						.replaceAll("html", "js");
		return newPath;

	}

	/**
	 * 根据架构创建安装目录结构
	 * 
	 * @param rootName
	 * @return
	 */
	public static void init(String rootName) {
		// 安装根目录
		instRootpath = FileUtil.dataRoot + rootName + File.separator
				+ "empInstallRoot" + File.separator;

		// 安装Apps资源存放目录
		instAppDir = instRootpath + "apps" + File.separator;
		// 客户端配置文件存放目录
		configDir = instRootpath + "config" + File.separator;
		// 客户端日志文件存放目录
		logDir = instRootpath + "log" + File.separator;

		// 客户端缓存文件存放目录
		cacheDir = instRootpath + "temp/cache" + File.separator;

		// 客户端文档目录
		docDir = instRootpath + "doc" + File.separator;
		// 应用更新包存放目录
		updateDir = instRootpath + "update" + File.separator;
		// 数据库文件存放目录
		databaseDir = instRootpath + "database" + File.separator;
		// 存放sd卡目录
		sdcarDir = FileUtil.hasSdCard ? FileUtil.SDCardRoot : instRootpath
				+ "SDCARD" + File.separator;
		// 存放下载文件目录
		downLoadDir = sdcarDir + "emp" + File.separator + "downLoad"
				+ File.separator;
		// 存放证书文件目录
		certsDir = instRootpath + "certs" + File.separator;
		// 存放svg文件目录
		svgDir = instRootpath + "svg" + File.separator;
		// 存放word插件文件
		wordDir = instRootpath + "word" + File.separator;

	}

	private String convertToInitDir() {
		return null;
	}

	/**
	 * @return 安装根目录
	 */
	public static String getInstallRootPath() {
		// init builds this as FileUtil.dataRoot + rootName + separator + "empInstallRoot" +
		// separator. The other directories are children of it, but the SD and download directories
		// sit under it only when there is no SD card.
		return instRootpath;
	}


	/**
	 * @return the instAppDir
	 */
	public static String getInstAppDir() {
		return instAppDir;
	}

	/**
	 * @param instAppDir
	 *            the instAppDir to set
	 */
	public static void setInstAppDir(String instAppDir) {
		// Replaces only this field: instRootpath and the other directories keep their values. The
		// resolvers read it on every call, so results after this use the new directory.
		ResourceManager.instAppDir = instAppDir;
	}

	/**
	 * @return the configDir
	 */
	public static String getConfigDir() {
		return configDir;
	}

	/**
	 * @param configDir
	 *            the configDir to set
	 */
	public static void setConfigDir(String configDir) {
		ResourceManager.configDir = configDir;
	}

	/**
	 * @return the docDir
	 */
	public static String getDocDir() {
		return docDir;
	}

	/**
	 * @param docDir
	 *            the docDir to set
	 */
	public static void setDocDir(String docDir) {
		ResourceManager.docDir = docDir;
	}

	/**
	 * @return the cacheDir
	 */
	public static String getCacheDir() {
		return cacheDir;
	}

	/**
	 * @param cacheDir
	 *            the cacheDir to set
	 */
	public static void setCacheDir(String cacheDir) {
		ResourceManager.cacheDir = cacheDir;
	}

	/**
	 * @return the logDir
	 */
	public static String getLogDir() {
		return logDir;
	}

	/**
	 * @param logDir
	 *            the logDir to set
	 */
	public static void setLogDir(String logDir) {
		ResourceManager.logDir = logDir;
	}

	/**
	 * @return the updateDir
	 */
	public static String getUpdateDir() {
		return updateDir;
	}

	/**
	 * @param updateDir
	 *            the updateDir to set
	 */
	public static void setUpdateDir(String updateDir) {
		ResourceManager.updateDir = updateDir;
	}

	/**
	 * @return the databaseDir
	 */
	public static String getDatabaseDir() {
		return databaseDir;
	}

	/**
	 * @param databaseDir
	 *            the databaseDir to set
	 */
	public static void setDatabaseDir(String databaseDir) {
		ResourceManager.databaseDir = databaseDir;
	}

	/**
	 * @return the downLoadDir
	 */
	public static String getDownLoadDir() {
		return downLoadDir;
	}

	/**
	 * @param downLoadDir
	 *            the downLoadDir to set
	 */
	public static void setDownLoadDir(String downLoadDir) {
		ResourceManager.downLoadDir = downLoadDir;
	}

	/**
	 * @return the sdcarDir
	 */
	public static String getSdcarDir() {
		// init sets this to FileUtil.SDCardRoot when FileUtil.hasSdCard is true, and to
		// <instRootpath>SDCARD/ otherwise; downLoadDir is built from it as sdcarDir +
		// "emp/downLoad/".
		return sdcarDir;
	}

	public static String getCertsDir() {
		return certsDir;
	}

	public static void setCertsDir(String certsDir) {
		ResourceManager.certsDir = certsDir;
	}

	public static void setSvgDir(String svgDir) {
		ResourceManager.svgDir = svgDir;
	}

	public static String getSvgDir() {
		return svgDir;
	}

	public static void setWordDir(String wordDir){
		ResourceManager.wordDir = wordDir;
	}

	public static String getWordDir(){
		return wordDir;
	}

}
