package com.norvavel.ule.common.thread;

import com.norvavel.ule.api.base.ThreadsPool;

/**
 * The pool that picture uploads run on: a ThreadsPool sized by network type ("MOBILE" or "WIFI").
 */
public class threadspool extends ThreadsPool {

	public threadspool(String type) {
		super(type);
	}
}
