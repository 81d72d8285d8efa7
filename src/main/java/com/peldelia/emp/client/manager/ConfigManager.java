/*
 * Loads the client configuration and every app configuration by copying XML child elements into
 * same-named String fields, and writes them back the same way. init reads the client file, then
 * the union of installed and template app ids, and assigns both static results only after all
 * loading is done. Each file comes from the install directory when it exists, otherwise from the
 * bundled template assets. The save methods update memory first and then rewrite the install copy,
 * only logging write failures.
 */
package com.peldelia.emp.client.manager;

import android.util.Xml;

import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 客户端配置（config/clientConfig.xml）与各应用配置（apps/&lt;appId&gt;/appConfig.xml）。
 * 两种文件都是一个根元素下每个字段一个同名子元素。安装目录中的文件优先，
 * 否则读 assets 中 systemTemplate 下的同名文件。
 */
public class ConfigManager {

	public static final String CLIENT_CONFIG_FILE = "clientConfig.xml";
	public static final String APP_CONFIG_FILE = "appConfig.xml";
	private static final String TEMPLATE_ROOT = "systemTemplate/";

	private static ClientConfig clientConfig;
	private static HashMap<String, AppConfig> appConfigs = new HashMap<String, AppConfig>();

	public static synchronized void init() {
		ClientConfig config = new ClientConfig();
		// A missing or malformed client file leaves config with its default field values, and init
		// still goes on to load the apps.
		try {
			read(open(ResourceManager.getConfigDir() + CLIENT_CONFIG_FILE,
					TEMPLATE_ROOT + "config/" + CLIENT_CONFIG_FILE), config);
		} catch (Exception e) {
			Log4j.debug(e);
		}
		HashMap<String, AppConfig> apps = new HashMap<String, AppConfig>();
		// Apps whose file fails to load are left out of the map rather than stored as null.
		for (String appId : listAppIds()) {
			AppConfig app = loadAppConfig(appId);
			if (app != null) {
				apps.put(appId, app);
			}
		}
		appConfigs = apps;
		// clientConfig is assigned last; ValuesManager checks it for null to decide whether init
		// has run.
		clientConfig = config;
	}

	public static ClientConfig getClientConfig() {
		return clientConfig;
	}

	public static void saveClientConfig(ClientConfig config) {
		clientConfig = config;
		write(ResourceManager.getConfigDir() + CLIENT_CONFIG_FILE, "clientConfig", config);
	}

	public static HashMap<String, AppConfig> getAppConfigs() {
		return appConfigs;
	}

	public static AppConfig getAppConfig(String appId) {
		// A null id returns null instead of looking up a null key.
		return appId == null ? null : appConfigs.get(appId);
	}

	/** 重新读取应用配置（调试更新后） */
	public static AppConfig reloadAppConfig(String appId) {
		// On failure the previous entry stays in place and null is returned.
		AppConfig config = loadAppConfig(appId);
		if (config != null) {
			appConfigs.put(appId, config);
		}
		return config;
	}

	public static void saveAppConfig(AppConfig config) {
		appConfigs.put(config.getAppId(), config);
		write(ResourceManager.getInstAppDir() + config.getAppId() + File.separator + APP_CONFIG_FILE,
				"appConfig", config);
	}

	private static AppConfig loadAppConfig(String appId) {
		try {
			AppConfig config = new AppConfig();
			read(open(ResourceManager.getInstAppDir() + appId + File.separator + APP_CONFIG_FILE,
					TEMPLATE_ROOT + "apps/" + appId + "/" + APP_CONFIG_FILE), config);
			// A file with no appId element takes the directory name as its id.
			if (config.getAppId() == null) {
				config.setAppId(appId);
			}
			return config;
		} catch (Exception e) {
			Log4j.debug(e);
			return null;
		}
	}

	private static java.util.Set<String> listAppIds() {
		// The TreeSet merges ids from both sources without duplicates.
		java.util.Set<String> ids = new java.util.TreeSet<String>();
		// File.list returns null when the directory is missing or unreadable, leaving only
		// template ids.
		String[] installed = new File(String.valueOf(ResourceManager.getInstAppDir())).list();
		if (installed != null) {
			for (String id : installed) {
				ids.add(id);
			}
		}
		try {
			String[] template = AppManager.getApp().getAssets().list(TEMPLATE_ROOT + "apps");
			if (template != null) {
				for (String entry : template) {
					// 有的环境列出的是目录下的相对路径（portal/appConfig.xml），取第一段
					ids.add(entry.split("/")[0]);
				}
			}
		} catch (IOException e) {
			Log4j.debug(e);
		}
		return ids;
	}

	/**
	 * The installed file is used whenever it exists; the asset path is only a fallback, and
	 * opening it throws if that is missing too.
	 */
	private static InputStream open(String path, String assetPath) throws IOException {
		if (FileUtil.isFileExist(path)) {
			return FileUtil.getFileInputStream(path);
		}
		return AppManager.getApp().getAssets().open(assetPath);
	}

	/** 根元素下的每个子元素按名字写入同名的 String 字段 */
	private static void read(InputStream in, Object bean) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// depth counts open elements, 1 for the root and 2 for its children, so only text
			// directly inside a child sets a field; for example '<appConfig><name> Demo
			// </name></appConfig>' sets name to Demo after trimming.
			int depth = 0;
			String name = null;
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					depth++;
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && depth == 2) {
					setField(bean, name, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
				}
			}
		} finally {
			// The stream is closed even when parsing throws.
			in.close();
		}
	}

	private static void setField(Object bean, String name, String value) throws IllegalAccessException {
		try {
			// getDeclaredField sees only the bean's own class, not inherited fields; fields that
			// are not String or are static are skipped without a message.
			Field field = bean.getClass().getDeclaredField(name);
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				field.set(bean, value);
			}
		} catch (NoSuchFieldException e) {
			// Unknown element names are logged and skipped, so an extra element does not stop the
			// rest of the file from loading.
			Log4j.debug("config", "unknown setting " + name);
		}
	}

	private static void write(String path, String rootName, Object bean) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<");
		xml.append(rootName).append(">\n");
		// Mirrors read: every non-static String field becomes a tab-indented child element, and
		// null fields are left out.
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(bean);
				if (value != null) {
					xml.append("\t<").append(field.getName()).append('>')
							.append(escape(value.toString()))
							.append("</").append(field.getName()).append(">\n");
				}
			} catch (IllegalAccessException e) {
				Log4j.debug(e);
			}
		}
		xml.append("</").append(rootName).append(">\n");
		try {
			// Write failures are only logged; the in-memory config already holds the new values.
			FileUtil.write(path, xml.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log4j.debug(e);
		}
	}

	private static String escape(String s) {
		// & is replaced first so the entities produced for < and > are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
