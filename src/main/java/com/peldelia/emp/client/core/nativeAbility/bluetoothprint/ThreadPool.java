/*
 * Shares one cached thread pool: getInstantiation makes a new instance when none exists or the
 * previous one was shut down, so callers must fetch the instance again after stopThreadPool before
 * adding tasks.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 连接与打印任务的线程池（单例）
 */
public class ThreadPool {

    private static ThreadPool instance;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPool getInstantiation() {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }

    public void stopThreadPool() {
        executor.shutdownNow();
    }
}
