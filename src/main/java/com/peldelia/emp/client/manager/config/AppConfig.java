/*
 * Holds one app's settings as String fields whose names match the XML elements; ConfigManager
 * fills and saves them by reflection, so renaming a field changes the element it reads and writes,
 * and only non-static String fields take part.
 */
package com.peldelia.emp.client.manager.config;

/**
 * 应用配置，读自应用目录下的 appConfig.xml（元素名同字段名）。
 */
public class AppConfig {

	/**
	 * Null until set; ConfigManager fills it from the directory name when the file has no appId
	 * element.
	 */
	private String appId = null;
	private String name = null;
	private String version = null;
	private String icon = null;
	private String entryPage = null;
	private String debugTime = null;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getEntryPage() {
		return entryPage;
	}

	public void setEntryPage(String entryPage) {
		this.entryPage = entryPage;
	}

	public String getDebugTime() {
		return debugTime;
	}

	public void setDebugTime(String debugTime) {
		this.debugTime = debugTime;
	}
}
