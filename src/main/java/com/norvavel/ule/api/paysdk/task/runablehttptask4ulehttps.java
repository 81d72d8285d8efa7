package com.norvavel.ule.api.paysdk.task;

import android.os.Handler;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.httptaskException;

/**
 * The https task of a pay SDK Configitem: the api.base one, with the post map as a form body.
 */
public class runablehttptask4ulehttps extends com.norvavel.ule.api.base.task.runablehttptask4ulehttps {

	public runablehttptask4ulehttps(ThreadsPool pool, Handler handler, Configitem config) throws httptaskException {
		super(pool, handler, runablehttptask4ule.toBase(config));
	}
}
