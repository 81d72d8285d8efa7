package com.peldelia.emp.client.uitl;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

/**
 * 自定义的对象池: maxSize objects made up front by the supplier; more are made when it runs dry.
 */
public class MyObjectPool<T> {
    private final ConcurrentLinkedQueue<T> pool = new ConcurrentLinkedQueue<T>();
    private final Supplier<T> supplier;
    private final int maxSize;

    public MyObjectPool(Supplier<T> supplier, int maxSize) {
        super();
        this.supplier = supplier;
        this.maxSize = maxSize;

        for (int i = 0; i < maxSize; i++) {
            pool.add(supplier.get());
        }
    }

    /**
     * 线程安全的取出数据方式
     */
    public synchronized T getObject() {
        T result = pool.poll();
        if (result == null) {
            result = supplier.get();
        }
        return result;
    }

}
