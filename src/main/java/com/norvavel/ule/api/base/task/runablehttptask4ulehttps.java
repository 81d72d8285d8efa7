package com.norvavel.ule.api.base.task;

import android.os.Handler;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskException;

/**
 * The https form of runablehttptask4ule: PROTOCOL_HTTPS and TRY_OUT, unless the setting
 * {@link runablehttptask4ule#HTTPS} says the Ule hosts speak plain http.
 */
public class runablehttptask4ulehttps extends runablehttptask4ule {

	public runablehttptask4ulehttps(com.norvavel.ule.api.paysdk.ThreadsPool pool, Handler handler, Configitem config) throws httptaskException {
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
