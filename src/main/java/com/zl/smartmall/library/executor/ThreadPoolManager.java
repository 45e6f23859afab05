/*
 * Gives the app one shared pair of executors, created on first use: a cached pool that runs
 * one-off background tasks through execute, and a scheduled pool of five threads. AccountManager
 * uses execute for its database, preference and file work.
 */
package com.zl.smartmall.library.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private static Lock lock = new ReentrantLock();
    private ExecutorService cachedPool;
    private ScheduledExecutorService scheduledPool;

    private ThreadPoolManager() {
        // 创建一个可缓存的线程池
        cachedPool = Executors.newCachedThreadPool();
        // 创建一个定长的线程池，可以重复执行定时任务
        scheduledPool = Executors.newScheduledThreadPool(5);
    }

    public static ThreadPoolManager getInstance() {
        // Double-checked creation, so the lock is taken only before the instance exists.
        if (instance == null) {

            lock.lock();
            try {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    /**
     * 执行异步任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        // The cached pool reuses idle threads and starts a new one when none is free, so tasks
        // never queue behind each other.
        cachedPool.execute(runnable);
    }

}
