/*
 * Builds widget styles from the current app's css files. getCssRule fetches the app's sheet,
 * parsing it on first use and caching it per app id until clear, then merges the type selector's
 * rule and each class selector's rule into a fresh CssRule, later ones overriding earlier ones.
 * Sheets come from the install css directory when it exists, otherwise from the template assets.
 */
package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.manager.css.CssRule;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前应用的样式：apps/&lt;appId&gt;/res/css/*.css。
 * 选择器为组件类型（如 emp-text）或 .类名；组件的最终样式为类型规则再叠加各类名规则。
 */
public class CssManager {

	private static final Map<String, Map<String, CssRule>> sheets = new HashMap<String, Map<String, CssRule>>();

	public static synchronized CssRule getCssRule(String type, String cssClass) {
		// The sheet belongs to whichever app is current at call time.
		Map<String, CssRule> sheet = getSheet(AppManager.getCurrentAppId());
		CssRule rule = new CssRule();
		if (type != null) {
			rule.addAll(sheet.get(type));
		}
		if (!Tools.isStrEmpty(cssClass)) {
			// cssClass ' big  red ' splits into big and red; with type emp-text the result is the
			// emp-text rule, then .big over it, then .red over both.
			for (String name : cssClass.trim().split("\\s+")) {
				rule.addAll(sheet.get("." + name));
			}
		}
		return rule;
	}

	/** 属性名转 css 写法：backgroundColor → background-color */
	public static String convertCssName(String key) {
		if (key == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : key.toCharArray()) {
			// Only uppercase letters change: backgroundColor becomes background-color, and a
			// leading capital, as in Color, gives -color.
			if (Character.isUpperCase(c)) {
				sb.append('-').append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static synchronized void clear() {
		sheets.clear();
	}

	private static Map<String, CssRule> getSheet(String appId) {
		Map<String, CssRule> sheet = sheets.get(appId);
		if (sheet == null) {
			sheet = new HashMap<String, CssRule>();
			// A null app id gets an empty sheet that is still cached, so it is not looked up
			// again.
			if (appId != null) {
				load(appId, sheet);
			}
			sheets.put(appId, sheet);
		}
		return sheet;
	}

	private static void load(String appId, Map<String, CssRule> sheet) {
		try {
			String dir = ResourceManager.getInstAppDir() + appId + "/res/css/";
			String[] files = new File(dir).list();
			// An existing install css directory is used alone, even when empty; template assets
			// are read only when that directory is missing.
			if (files != null) {
				for (String name : files) {
					// Files are parsed in listing order, so the same property for the same
					// selector in a later file overrides an earlier one.
					parse(new String(FileUtil.read(dir + name), "UTF-8"), sheet);
				}
				return;
			}
			String assetDir = "systemTemplate/apps/" + appId + "/res/css";
			String[] assets = AppManager.getApp().getAssets().list(assetDir);
			if (assets != null) {
				for (String name : assets) {
					// Only the part after the last '/' is kept, since asset listings may return
					// paths rather than bare names.
					name = name.substring(name.lastIndexOf('/') + 1);
					parse(new String(FileUtil.read(FileUtil.ASSETS_PREFIX + assetDir + "/" + name), "UTF-8"), sheet);
				}
			}
		} catch (IOException e) {
			// An IO error stops loading; rules parsed before it stay in the sheet, which is still
			// cached.
			Log4j.debug(e);
		}
	}

	/** 解析 "选择器[,选择器] { 名: 值; … }" */
	static void parse(String css, Map<String, CssRule> sheet) {
		// Comments are removed first, across lines, so braces inside them are not taken as blocks.
		css = css.replaceAll("(?s)/\\*.*?\\*/", "");
		int pos = 0;
		while (true) {
			int open = css.indexOf('{', pos);
			// The search for '}' starts after '{', so blocks do not nest: the first closing brace
			// ends the block.
			int close = css.indexOf('}', open + 1);
			if (open < 0 || close < 0) {
				return;
			}
			CssRule rule = new CssRule();
			// 'color: red; font-size:12px' gives color=red and font-size=12px; a declaration with
			// no name before ':' is dropped.
			for (String decl : css.substring(open + 1, close).split(";")) {
				int colon = decl.indexOf(':');
				if (colon > 0) {
					rule.setPropertyValue(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
				}
			}
			// The selector text is everything since the previous block's end, so stray text
			// between blocks becomes part of the next selector.
			for (String selector : css.substring(pos, open).split(",")) {
				String s = selector.trim();
				if (s.length() == 0) {
					continue;
				}
				// A selector seen again merges into its existing rule, later declarations winning;
				// a new one gets its own copy so selectors listed together do not share one rule
				// object.
				CssRule old = sheet.get(s);
				if (old == null) {
					CssRule copy = new CssRule();
					copy.addAll(rule);
					sheet.put(s, copy);
				} else {
					old.addAll(rule);
				}
			}
			pos = close + 1;
		}
	}
}
