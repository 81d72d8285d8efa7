/*
 * Pools Float objects, created at the start with the values 0 to maxSize - 1, and hands them out
 * and takes them back under synchronized methods.
 */
package com.peldelia.emp.client.uitl;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 自定义的Float池，当前值为：0~maxSize
 */
public class FloatObjectPool {
    private final ConcurrentLinkedQueue<Float> pool = new ConcurrentLinkedQueue<Float>();
    private final int maxSize;

    /**
     * 初始化Float池，当前值为：0~maxSize
     * @param maxSize
     */
    public FloatObjectPool(int maxSize) {
        super();
        this.maxSize = maxSize;

        for (int i = 0; i < maxSize; i++) {
            // For example maxSize 3 fills the queue with 0.0, 1.0 and 2.0.
            pool.add(new Float(i));
        }
    }

    /**
     * 线程安全的取出数据方式
     * 
     * @return
     */
    public synchronized Float getObject() {

        // Objects come out in the order they were added or released.
        Float result = pool.poll();
        // After poll returns null the queue is empty, so for any maxSize above 0 this creates
        // Float 1.0; with maxSize 0 it returns null.
        if (result == null && pool.size() < maxSize) {
            result = new Float(pool.size() + 1);
        }

        return result;
    }

    /**
     * 线程安全的释放数据方法
     * 
     * @param object
     */
    public synchronized void releaseObject(Float object) {
        // No size limit is applied, so any Float, including one not from this pool, is accepted.
        pool.offer(object);
    }
}
