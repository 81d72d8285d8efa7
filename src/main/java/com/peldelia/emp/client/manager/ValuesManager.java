/*
 * Loads each configured app's .prop files into one Properties per app and resolves page references
 * of the form $M.values.key against them. initValues rebuilds everything, running
 * ConfigManager.init first if it has not run, and takes the app list from ConfigManager's app
 * configs. Files come from the install values directory when it exists, otherwise from the
 * template assets.
 */
package com.peldelia.emp.client.manager;

import android.content.Context;

import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 各应用的常量文字：apps/&lt;appId&gt;/res/values/*.prop（UTF-8 的 key=value），
 * 页面以 "$M.values.key" 引用。
 */
public class ValuesManager {

	public static final String PREFIX = "$M.values.";

	private static final Map<String, Properties> values = new HashMap<String, Properties>();

	public static synchronized void initValues(Context context) {
		if (ConfigManager.getClientConfig() == null) {
			ConfigManager.init();
		}
		values.clear();
		for (String appId : ConfigManager.getAppConfigs().keySet()) {
			Properties props = new Properties();
			String dir = ResourceManager.getValuesPathFormRes(appId, "");
			String[] files = new File(dir).list();
			try {
				// An existing install directory is used alone; template assets are read only when
				// it is missing.
				if (files != null) {
					for (String name : files) {
						load(props, FileUtil.getFileInputStream(dir + name), name);
					}
				} else {
					String assetDir = "systemTemplate/apps/" + appId + "/res/values";
					String[] assets = context.getAssets().list(assetDir);
					if (assets != null) {
						for (String name : assets) {
							name = name.substring(name.lastIndexOf('/') + 1);
							load(props, context.getAssets().open(assetDir + "/" + name), name);
						}
					}
				}
			} catch (IOException e) {
				// An IO error ends loading for this app only; keys read so far are kept and the
				// loop moves on to the next app.
				Log4j.debug(e);
			}
			values.put(appId, props);
		}
	}

	private static void load(Properties props, InputStream in, String name) throws IOException {
		try {
			// Files not ending in .prop are opened and closed without being read; a key in a later
			// file overrides the same key from an earlier one.
			if (name.endsWith(".prop")) {
				props.load(new InputStreamReader(in, "UTF-8"));
			}
		} finally {
			in.close();
		}
	}

	/** "$M.values.key" → 文字；无此键时原样返回 */
	public static synchronized String getLanguageValue(String appId, String key) {
		if (key == null) {
			return null;
		}
		// '$M.values.title' looks up title, and a key without the prefix is looked up as is; when
		// nothing is found the original string, prefix included, is returned.
		String name = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
		Properties props = appId == null ? null : values.get(appId);
		String value = props == null ? null : props.getProperty(name);
		return value == null ? key : value;
	}
}
