/*
 * Process-wide singleton that hands each Runnable to a cached thread pool, reusing idle threads
 * and creating new ones as needed.
 */
package com.dalverix.mvms.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private final ExecutorService executor;

    private TaskExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.InstanceHolder.instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Loaded on the first getInstance call, so the pool is built lazily and once, without locking.
     */
    private static class InstanceHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }
}
