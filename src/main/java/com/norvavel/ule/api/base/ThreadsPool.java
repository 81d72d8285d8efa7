package com.norvavel.ule.api.base;

/**
 * The pool the api.base services run their tasks on; the same pool as the pay SDK stack's, kept
 * under this package because api.base callers name it here.
 */
public class ThreadsPool extends com.norvavel.ule.api.paysdk.ThreadsPool {

	public ThreadsPool(String type) {
		super(type);
	}
}
