package com.norvavel.ule.api.paysdk.task;

import android.os.Handler;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.httptaskException;

/**
 * The https form of runablehttptask4ule, under the same setting as the api.base one.
 */
public class runablehttptask4ulehttps extends runablehttptask4ule {

	public runablehttptask4ulehttps(ThreadsPool pool, Handler handler, Configitem config) throws httptaskException {
		super(pool, handler, config);
	}

	@Override
	protected String url() {
		return HTTPS ? config.ConstructURL(config.PROTOCOL_HTTPS) : config.ConstructURL();
	}

	@Override
	protected int tries() {
		return config.TRY_OUT + 1;
	}
}
