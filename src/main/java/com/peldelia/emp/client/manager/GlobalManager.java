/*
 * Static shared state: screen scale values, debug and background flags, the current URL and the
 * log level. init copies the log level from the client config, and getDpiMode maps the DPI code to
 * a drawable folder name.
 */
package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.core.Constants;

public class GlobalManager {
	
	public static float baseDpX = 360.0F;

	public static float baseDpY = 640.0F;

	
	public static float dpProportion;
	
	public static float spProportion;
	
	/** 是否处于Debug模式 或发布 */
	public static boolean isDebugMode = false;
	/**应用进入后台标识 */
	public static boolean isInBackground = false;

	/**是否启用JS在线调试 */
	public static boolean isJSDebugEnable = false;
	/**是否已经连接在线调试*/
	public static boolean isConnectJSDebugServer = false;
	
	
	
	/**
	 * 根据Dpi 返回Dpi模式
	 * @return
	 */
	public static String getDpiMode(){
		int i = Constants.DPI_CODE;
		switch (i) {
		case 120:
			return "drawable-lhdpi";
		case 160:
			return "drawable-mhdpi";
		case 240:
			return "drawable-hdpi";		
		default:
			break;
		}
		// A DPI code other than 120, 160 or 240 gives null, so callers must handle a missing
		// folder name.
		return null;
	}



/** 显示的当前url */
		public static String currUrl;
	
		public static int dpWidth;
		
	/** 产品日志级别 初始化值 */
		public static int logLevel = 7;
		

		/**
		 * 初始化页面级别等信息
		 */
		public static void init() {
			try {
				// parseInt throws on a null or non-numeric level; the catch then keeps logLevel at
				// its previous value, 7 at startup.
				logLevel = Integer.parseInt(ConfigManager.getClientConfig().getLogLevel());
			} catch (Throwable t) {
				t.printStackTrace();
		}
		}

}
