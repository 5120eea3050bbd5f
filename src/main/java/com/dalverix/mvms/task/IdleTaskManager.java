/*
 * Singleton that runs tasks on a cached thread pool and tracks activity, so callers can ask
 * whether no task is running now or whether more than 10 seconds passed since the last execute or
 * markActive.
 */
package com.dalverix.mvms.task;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class IdleTaskManager {
    private final ExecutorService executor;
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<Runnable>> channelQueues;
    /**
     * volatile so a time written on one thread is seen by isTimedOut on another; starting at 0
     * makes isTimedOut true until the first markActive.
     */
    private volatile long lastActiveTime = 0;


    private IdleTaskManager() {
        this.executor = Executors.newCachedThreadPool();
        this.channelQueues = new ConcurrentHashMap<>();

        for (int i = 0; i < 9; i++) {
            channelQueues.put(i, new LinkedBlockingQueue<>());
        }
    }

    public static IdleTaskManager getInstance() {
        return IdleTaskManager.InstanceHolder.instance;
    }

    public void execute(Runnable task) {
        markActive();
        executor.execute(task);
    }

    public void setPaused(boolean pause) {
    }

    public boolean isIdle() {
        // The cast holds because newCachedThreadPool returns a ThreadPoolExecutor; getActiveCount
        // is approximate.
        return ((ThreadPoolExecutor) executor).getActiveCount() == 0;
    }

    // 是否超时
    public boolean isTimedOut() {
        long currentTime = System.currentTimeMillis();
        // With the last mark 9_000 ms ago this is false; at 10_001 ms it is true, and exactly
        // 10_000 is still false.
        return currentTime - lastActiveTime > 10_000;
    }

    // 更新最后活动时间
    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    private static class InstanceHolder {
        private static final IdleTaskManager instance = new IdleTaskManager();
    }
}
