/*
 * Reads one meta-data entry from the running app's manifest through PackageManager and returns it
 * as a string, or an empty string when it cannot be found.
 */
package com.peldelia.emp.client.uitl;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.peldelia.emp.client.manager.AppManager;

/**
 * 读取app对应的AndroidManifest.xml中的meta-data
 */
public class ManifestUtil {
	public static String getMetaData(String key) {
		try {
			Bundle metaData = AppManager.getApp().getPackageManager()
					.getApplicationInfo(AppManager.getApp().getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			// A null bundle, meaning the app has no meta-data, is handled the same as a missing
			// key.
			Object obj = metaData == null ? null : metaData.get(key);
			// Non-text values are turned into text, e.g. an integer 5 gives "5"; a missing key
			// gives "".
			return obj == null ? "" : String.valueOf(obj);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
