/*
 * Adapts a pay SDK Configitem into the service layer's Configitem so the inherited task can run
 * it. The constructor passes the config through toBase before calling super. toBase first flattens
 * the post map into a single form-encoded string, then copies the transport settings across.
 */
package com.norvavel.ule.api.paysdk.task;

import android.os.Handler;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.httptaskException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request of a pay SDK Configitem: the api.base task, with the post map as a form body.
 */
public class runablehttptask4ule extends com.norvavel.ule.api.base.task.runablehttptask4ule {

	public runablehttptask4ule(ThreadsPool pool, Handler handler, Configitem config) throws httptaskException {
		super(pool, handler, toBase(config));
	}

	/**
	 * A null config returns null before any field is read. Pairs follow the map's iteration order,
	 * so {a="x y", b=null} gives the body "a=x+y&b=". A null map gives an empty body.
	 */
	static com.norvavel.ule.api.base.Configitem toBase(Configitem p) throws httptaskException {
		if (p == null) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : p.PostParams == null ? new java.util.HashMap<String, String>().entrySet()
					: p.PostParams.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new httptaskException(e.getMessage());
		}
		com.norvavel.ule.api.base.Configitem c = new com.norvavel.ule.api.base.Configitem(p.Server, p.URL, p.Method,
				body.toString(), p.QueryParams, null, null, 0);
		c.BUFFER_IO_SIZE = p.BUFFER_IO_SIZE;
		c.C_TIMEOUT = p.C_TIMEOUT;
		c.R_TIMEOUT = p.R_TIMEOUT;
		c.TRY_OUT = p.TRY_OUT;
		c.TRY_OUT_http = p.TRY_OUT_http;
		c.PROTOCOL = p.PROTOCOL;
		c.PROTOCOL_HTTPS = p.PROTOCOL_HTTPS;
		c.PROXY = p.PROXY;
		// The header map is assigned rather than copied, so both configs share one map object and
		// a later change to one shows in the other.
		c.headMap = p.headMap;
		return c;
	}
}
