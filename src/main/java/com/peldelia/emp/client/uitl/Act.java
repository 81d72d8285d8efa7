/*
 * Small Activity helpers that read the screen density in dpi and close the current page; exit only
 * calls finish on that one activity and does not end the process.
 */
package com.peldelia.emp.client.uitl;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * activity 相关的小工具
 */
public class Act {

	/** 屏幕密度 dpi（120/160/240/…） */
	public static int getScreenDPI(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	/** 退出：结束当前页面 */
	public static void exit(Activity activity) {
		activity.finish();
	}
}
