/*
 * Reads the extension list asset line by line, registering each named widget class and collecting
 * the text of any script asset listed beside it. Both static collections are cleared first, so
 * each call rebuilds them, and if the list asset cannot be opened they stay empty.
 */
package com.peldelia.emp.client.extend;

import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.uitl.Log4j;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展组件：assets/extend/extendWidget.prop 每行 "名字=类名[,脚本]"。
 * 类登记在 extendWidgetModel（ModelFactory、EmpBridgeManager 按名字创建），
 * 脚本（assets 路径）读入 extendWidgetJavascript，随系统脚本载入每个引擎。
 */
public class ExtenedManager {

	public static final String EXTEND_CONFIG = "extend/extendWidget.prop";

	public static List<String> extendWidgetJavascript = new ArrayList<String>();

	public static Map<String, Class<?>> extendWidgetModel = new HashMap<String, Class<?>>();

	public static void loadExtendWidget() {
		extendWidgetJavascript.clear();
		extendWidgetModel.clear();
		InputStream in;
		try {
			in = AppManager.getApp().getAssets().open(EXTEND_CONFIG);
		} catch (IOException e) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				// eq <= 0 covers both a line with no '=' and one with an empty name before it;
				// lines starting with # are treated as comments.
				if (line.startsWith("#") || eq <= 0) {
					continue;
				}
				// For 'chart=com.x.Chart, js/chart.js' the class is com.x.Chart and the script
				// path js/chart.js; fields after the second are ignored.
				String[] target = line.substring(eq + 1).split(",");
				// A missing class is logged and the line's script is still read.
				try {
					extendWidgetModel.put(line.substring(0, eq).trim(), Class.forName(target[0].trim()));
				} catch (ClassNotFoundException e) {
					Log4j.debug("extend", "no class " + target[0]);
				}
				if (target.length > 1) {
					// A script that cannot be read throws IOException, which reaches the outer
					// catch and ends reading, so lines after it are not registered.
					extendWidgetJavascript.add(readAsset(target[1].trim()));
				}
			}
			reader.close();
		} catch (IOException e) {
			Log4j.debug(e);
		}
	}

	/**
	 * Returns the asset's text with every line, including the last, ended by a newline.
	 */
	private static String readAsset(String path) throws IOException {
		InputStream in = AppManager.getApp().getAssets().open(path);
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			return sb.toString();
		} finally {
			in.close();
		}
	}
}
