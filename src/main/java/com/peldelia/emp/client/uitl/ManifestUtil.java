package com.peldelia.emp.client.uitl;

import android.content.pm.PackageManager;

import com.peldelia.emp.client.manager.AppManager;

/**
 * 读取app对应的AndroidManifest.xml中的meta-data
 */
public class ManifestUtil {
	public static String getMetaData(String key) {
		try {
			Object obj = AppManager.getApp().getPackageManager()
					.getApplicationInfo(AppManager.getApp().getPackageName(),
							PackageManager.GET_META_DATA).metaData.get(key);
			return String.valueOf(obj);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
