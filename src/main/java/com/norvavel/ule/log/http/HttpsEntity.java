/*
 * Encodes the parameters as a UTF-8 form body and builds the URL from the shared HTTPS flag, the
 * track server and the path. It posts through the API's exchange call and keeps the reply text for
 * getResult.
 */
package com.norvavel.ule.log.http;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.task.runablehttptask4ule;
import com.norvavel.ule.log.MobileLogConsts;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One form POST of the behaviour log to a path of the track server; run() returns whether a reply
 * came, getResult() gives it.
 */
public class HttpsEntity {
	private final String path;
	private String result = "";

	public HttpsEntity(String path) {
		this.path = path;
	}

	/**
	 * Any exception, from encoding or from exchange, returns false and leaves the previous result
	 * in place.
	 */
	public boolean run(Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Puts & before every pair but the first and sends null values as empty; {a=1,
				// b=null} gives a=1&b=, in the map's iteration order.
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			String url = (runablehttptask4ule.HTTPS ? "https://" : "http://") + MobileLogConsts.trackServer + path;
			result = runablehttptask4ule.exchange(url, Configitem.HTTP_METHOD_POST, new HashMap<String, String>(),
					body.toString(), Configitem.HTTP_C_TIMEOUT, Configitem.HTTP_R_TIMEOUT,
					Configitem.HTTP_BUFFER_IO_SIZE, 1, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getResult() {
		return result;
	}
}
