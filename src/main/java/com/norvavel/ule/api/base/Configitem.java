/*
 * Holds the settings of one HTTP request (server, path, method, form body, query string, app and
 * user info, headers, timeouts and buffer size) and joins the parts into the request URL.
 */
package com.norvavel.ule.api.base;

import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.HashMap;

public class Configitem {
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_GET = "GET";
	public static final int HTTP_C_TIMEOUT = 150000;
	public static final int HTTP_R_TIMEOUT = 150000;
	public static final int HTTP_BUFFER_IO_SIZE = 2048;
	public static final int HTTP_TRY_OUT = 0;
	/**
	 * Instance copies of the defaults above, so one request can change its timeouts or buffer size
	 * without touching the constants.
	 */
	public int BUFFER_IO_SIZE = HTTP_BUFFER_IO_SIZE;
	public int C_TIMEOUT = HTTP_C_TIMEOUT;
	public int R_TIMEOUT = HTTP_R_TIMEOUT;
	public int TRY_OUT = HTTP_TRY_OUT;
	public int TRY_OUT_http = 2;
	public String PROTOCOL = "http://";
	public String PROTOCOL_HTTPS = "https://";
	public String PROXY = "10.0.0.172";
	public String Method = HTTP_METHOD_POST;
	public String Server;
	public String URL = "";
	public String PostParams = "";
	public String QueryParams = "";
	public String cacheParam = "";
	public long time;
	public AppInfo App = null;
	public DeviceInfo Device = null;
	public UserInfo User = null;
	/**
	 * Extra request headers, empty here; BaseAsyncService hands the whole Configitem to its
	 * HeadParamsListener after the body is set.
	 */
	public HashMap<String, String> headMap = new HashMap<String, String>();
	
	public Configitem(String server, String url, String method, String postParams, String queryParams, AppInfo app, UserInfo user, long time) {
		Server = server;
		URL = url;
		Method = method;
		PostParams = postParams;
		QueryParams = queryParams;
		App = app;
		User = user;
		this.time = time;
	}
	
	public Configitem(String server, String url, String postParams, String queryParams, AppInfo app, UserInfo user, long time) {
		this(server, url, HTTP_METHOD_POST, postParams, queryParams, app, user, time);
	}

	public String ConstructURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.PROTOCOL.trim())
			.append(this.Server.trim())
			.append(this.URL.trim())
			.append(this.QueryParams.trim());
		return sb.toString();
	}
	
	/**
	 * Builds the URL with the given protocol prefix.
	 */
	public String ConstructURL(String PROTOCOL) {
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL.trim())
			.append(this.Server.trim())
			.append(this.URL.trim())
			.append(this.QueryParams.trim());
		return sb.toString();
	}
}
