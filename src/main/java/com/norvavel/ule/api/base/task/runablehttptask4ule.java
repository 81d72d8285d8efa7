package com.norvavel.ule.api.base.task;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskException;
import com.norvavel.ule.api.base.httptaskresult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * One request of a Configitem, run on the pool. It posts what=100 to the handler with arg1 2
 * (start), then 5 (complete, Response = reply body) or 4 (error, Message = reason). The pay SDK
 * stack's tasks run here too.
 */
public class runablehttptask4ule implements Runnable {
	public static final int TASK_EVENT = 100;
	public static final int EVENT_START = 2;
	public static final int EVENT_ERROR = 4;
	public static final int EVENT_COMPLETE = 5;

	/**
	 * Whether the https tasks use https: the setting "https" of ule-api.properties (class path),
	 * true when it is not there.
	 */
	public static final boolean HTTPS = httpsSetting();

	protected final com.norvavel.ule.api.paysdk.ThreadsPool pool;
	protected final Handler handler;
	protected final Configitem config;

	public runablehttptask4ule(com.norvavel.ule.api.paysdk.ThreadsPool pool, Handler handler, Configitem config) throws httptaskException {
		if (pool == null) {
			throw new httptaskException("no ThreadsPool: call Configor.setThreadsPool first");
		}
		if (handler == null || config == null) {
			throw new httptaskException("no handler or no config");
		}
		this.pool = pool;
		this.handler = handler;
		this.config = config;
	}

	public void start() throws httptaskException {
		try {
			pool.push(this);
		} catch (Exception e) {
			throw new httptaskException("task not queued", e);
		}
	}

	protected String url() {
		return config.ConstructURL();
	}

	protected int tries() {
		return config.TRY_OUT_http + 1;
	}

	@Override
	public void run() {
		post(EVENT_START, new httptaskresult());
		httptaskresult result = new httptaskresult();
		try {
			result.Response = exchange(url(), config.Method, config.headMap, config.PostParams, config.C_TIMEOUT,
					config.R_TIMEOUT, config.BUFFER_IO_SIZE, tries(), pool.isProxy ? config.PROXY : null);
			post(EVENT_COMPLETE, result);
		} catch (IOException e) {
			result.Message = e.getMessage();
			post(EVENT_ERROR, result);
		}
	}

	private void post(int event, httptaskresult result) {
		Message msg = handler.obtainMessage(TASK_EVENT, event, 0, result);
		handler.sendMessage(msg);
	}

	/**
	 * Sends one request and returns the reply body; a connection that fails is tried again up to
	 * tries times (a POST is not tried again once connected), a reply other than 2xx is an error at once.
	 */
	public static String exchange(String url, String method, Map<String, String> headers, String body,
			int connectTimeout, int readTimeout, int bufferSize, int tries, String proxy) throws IOException {
		IOException last = null;
		for (int i = 0; i < Math.max(1, tries); i++) {
			HttpURLConnection conn = null;
			boolean connected = false;
			try {
				URL u = new URL(url);
				conn = (HttpURLConnection) (proxy == null ? u.openConnection()
						: u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, 80))));
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod(method);
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
				if (Configitem.HTTP_METHOD_POST.equals(method)) {
					byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					try (OutputStream os = conn.getOutputStream()) {
						connected = true;
						os.write(out);
					}
				}
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					throw new HttpStatusException("HTTP " + code + " " + conn.getResponseMessage());
				}
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[bufferSize];
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					return buf.toString("UTF-8");
				}
			} catch (HttpStatusException e) {
				throw e;
			} catch (IOException e) {
				if (connected) {
					throw e;
				}
				last = e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		throw last;
	}

	private static final class HttpStatusException extends IOException {
		HttpStatusException(String message) {
			super(message);
		}
	}

	private static boolean httpsSetting() {
		Properties p = new Properties();
		try (InputStream in = runablehttptask4ule.class.getResourceAsStream("/ule-api.properties")) {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			// no settings: defaults
		}
		return Boolean.parseBoolean(p.getProperty("https", "true"));
	}
}
