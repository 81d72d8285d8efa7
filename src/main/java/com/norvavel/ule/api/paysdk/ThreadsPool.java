/*
 * Wraps a lazily created fixed-size ExecutorService whose size is chosen from the network type
 * given at construction: 2 threads for WIFI, 4 for MOBILE, and 2 for null or any other value.
 * Every pool method is synchronized on the instance.
 */
package com.norvavel.ule.api.paysdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadsPool {
	public static final String WIFI = "WIFI";
	public static final String MOBILE = "MOBILE";
	
	private static int WIFI_POOL_SIZE = 2;
	private static int MOBILE_POOL_SIZE = 4;
	public boolean isProxy = false;
	
	private ExecutorService executorService = null;
	private int ThreadPoolSize = WIFI_POOL_SIZE;

	public ThreadsPool(String type) {
		if (type != null) {
			if (type.equals(ThreadsPool.WIFI)) {
				ThreadPoolSize = WIFI_POOL_SIZE;
			} else if (type.equals(ThreadsPool.MOBILE)) {
				ThreadPoolSize = MOBILE_POOL_SIZE;
			}
		}
	}

	/**
	 * Only the first call creates the executor; sizes passed to later calls are ignored until
	 * Reset clears it.
	 */
	public synchronized void start(int threadpoolsize) {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(threadpoolsize);
		}
	}

	public synchronized void push(Runnable task) throws Exception {
		start(ThreadPoolSize);
		executorService.submit(task);
	}

	public synchronized void Reset()
	{
		if(executorService!=null)
		{
			executorService.shutdownNow();
			executorService = null;
		}
	}
}
