/*
 * Describes one HTTP request: its server, path, method, query string, POST parameters, headers and
 * client info, plus per-instance timeout, buffer and retry values. The constructors only store
 * their arguments, and ConstructURL later joins them into the request address.
 */
package com.norvavel.ule.api.paysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 通信配置
 */
public class Configitem {

	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";
	public static final int HTTP_BUFFER_IO_SIZE = 2048;
	public static final int HTTP_C_TIMEOUT = 12000;
	public static final int HTTP_R_TIMEOUT = 12000;
	public static final int HTTP_TRY_OUT = 0;

	/**
	 * Instance fields start from the static defaults, so one request can change its own timeouts
	 * without touching others.
	 */
	public int BUFFER_IO_SIZE = HTTP_BUFFER_IO_SIZE;
	public int C_TIMEOUT = HTTP_C_TIMEOUT;
	public int R_TIMEOUT = HTTP_R_TIMEOUT;
	public int TRY_OUT = HTTP_TRY_OUT;
	public int TRY_OUT_http = 2;

	/**
	 * 协议的指定
	 */
	public String PROTOCOL = "http://";
	public String PROTOCOL_HTTPS = "https://";
	public String Server;
	public String PROXY = "10.0.0.172";
	public String Method = HTTP_METHOD_POST;
	public String URL = "";
	public Map<String, String> PostParams = null;
	public String QueryParams = "";
	public String cacheParam = "";
	public HashMap<String, String> headMap = new HashMap<String, String>();
	public UleApiInfo uleApiInfo = null;

	/**
	 * 构造函数
	 * 
	 * @param server
	 * @param path
	 * @param postParams
	 * @param queryParams
	 */
	public Configitem(String server, String path,
			Map<String, String> postParams, String queryParams,
			UleApiInfo uleApiInfo) {
		this(server, path, HTTP_METHOD_POST, postParams, queryParams,
				uleApiInfo);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 * @param path
	 * @param method
	 * @param postParams
	 * @param queryParams
	 */
	public Configitem(String server, String path, String method,
			Map<String, String> postParams, String queryParams,
			UleApiInfo uleApiInfo) {
		this.Server = server;
		this.URL = path;
		this.Method = method;
		this.PostParams = postParams;
		this.QueryParams = queryParams;
		this.uleApiInfo = uleApiInfo;
	}

	public String ConstructURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL.trim()).append(Server.trim()).append(URL.trim())
				.append(QueryParams.trim());
		return sb.toString();
	}

	/**
	 * The parameter shadows the field, so passing PROTOCOL_HTTPS builds the same address over
	 * https.
	 */
	public String ConstructURL(String PROTOCOL) {
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL.trim()).append(Server.trim()).append(URL.trim())
				.append(QueryParams.trim());
		return sb.toString();
	}
}
