/*
 * Shows a page inside this group. It resolves the in-app path to a file, claims the slot App hands
 * out, and starts that slot's activity through the local activity manager. The started activity's
 * decor view then becomes this group's content.
 */
package com.peldelia.emp.client.core.activitys;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;

/**
 * 在自身内显示页面的 activity 组：页面在一个空闲槽位 activity 中运行，其视图成为本组的内容。
 */
@SuppressWarnings("deprecation")
public class BaseGroupActivity extends ActivityGroup {

	/** 在本组中显示页面 pageUrl（应用内路径，如 /index.html），参数为 paramJSON */
	public void goBack(String pageUrl, String paramJSON, boolean isObject) {
		String page = ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc(pageUrl));
		// Falls back to the asset path when no file exists at the resolved location.
		if (!FileUtil.isFileExist(page)) {
			page = ResourceManager.convertToAssetPath(page);
		}
		App app = (App) getApplication();
		ActivityModel slot = app.getInstance();
		// When App hands out no slot, nothing is shown and the call returns quietly.
		if (slot == null) {
			return;
		}
		slot.setUsed(true);
		slot.setPageUrl(page);
		Intent intent = new Intent();
		intent.setClassName(this, slot.getClassName());
		intent.putExtra("jsUrl", page);
		intent.putExtra("jsonData", paramJSON);
		intent.putExtra("paramIsObject", isObject);
		// The resolved page path doubles as the local activity id.
		View view = getLocalActivityManager().startActivity(page, intent).getDecorView();
		setContentView(view);
	}
}
