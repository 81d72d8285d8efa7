/*
 * Client-wide constants: a writable screen density defaulting to 160, and a two-valued boolean
 * enum.
 */
package com.peldelia.emp.client.core;

/**
 * 客户端常量
 */
public class Constants {

	/** 屏幕密度（dpi），启动时由 StartUpActivity 写入，GlobalManager.getDpiMode 读取 */
	public static int DPI_CODE = 160;

	/**
	 * 可空的布尔参数：null 表示沿用通道的缺省设置
	 */
	public enum BOOLEAN {
		TRUE(true), FALSE(false);

		private final boolean value;

		BOOLEAN(boolean value) {
			this.value = value;
		}

		/**
		 * Unwraps the constant to its primitive value.
		 */
		public boolean value() {
			return value;
		}
	}
}
