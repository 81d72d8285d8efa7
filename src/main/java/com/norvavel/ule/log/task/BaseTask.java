package com.norvavel.ule.log.task;

import android.os.Handler;

/**
 * A piece of behaviour-log work; run() does it on the caller's thread, the handler is the one of
 * the code that queued it.
 */
public abstract class BaseTask implements Runnable {
	protected Handler handler;

	public BaseTask(Handler handler) {
		this.handler = handler;
	}

	public abstract void doTask();

	@Override
	public void run() {
		doTask();
	}
}
