/*
 * Mutable record of one page slot. It holds whether the slot is taken, the activity class that
 * hosts it, its type, and pageUrl and preUrl, which start null. Only type has no setter, so it
 * keeps the value it was constructed with.
 */
package com.peldelia.emp.client.core.activitys;

/**
 * 页面槽位：一个承载页面的 activity 类，是否被占用，以及它当前显示的页面。
 */
public class ActivityModel {

	private boolean used;
	private String className;
	private String type;
	private String pageUrl;
	private String preUrl;

	public ActivityModel(boolean used, String className, String type) {
		this.used = used;
		this.className = className;
		this.type = type;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getType() {
		return type;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}
}
