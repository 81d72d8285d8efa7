/*
 * A process-wide singleton that init installs as the default uncaught-exception handler. On a
 * crash it logs the throwable with the thread's name, then passes it on to whichever handler was
 * the default before init, so the platform's usual crash handling still runs.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.debug.Log;

/**
 * 未捕获异常的处理：记入日志后交给系统缺省的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private App app;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, App app) {
		this.context = context;
		this.app = app;
		// The previous default is read before this object replaces it; without that, an exception
		// would stop here after logging.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
