/*
 * Holds the fixed gateway version string as one public constant.
 */
package com.norvavel.ule.api.paysdk;

public class APIVersion {
	/**
	 * API 版本号
	 */
	public static final String API_GATEWAY_version_no = "apr_2010_build01";
}
