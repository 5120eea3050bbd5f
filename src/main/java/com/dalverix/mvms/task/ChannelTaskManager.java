/*
 * Lazily built singleton that runs Runnables on a cached thread pool and keeps 64 per-channel
 * queues and flags, keyed 0 to 63, which reset empties and sets to false.
 */
package com.dalverix.mvms.task;

import android.util.SparseBooleanArray;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class ChannelTaskManager {

    private final ExecutorService executor;
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<Runnable>> channelQueues;
    private final SparseBooleanArray channelFlags;

    private ChannelTaskManager() {
        // A cached pool hands each task to an idle thread or starts a new one, so execute never
        // makes work wait and thread count is unbounded.
        this.executor = Executors.newCachedThreadPool();
        this.channelQueues = new ConcurrentHashMap<>();
        this.channelFlags = new SparseBooleanArray();

        for (int i = 0; i < 64; i++) {
            channelQueues.put(i, new LinkedBlockingQueue<>());
        }
    }

    public static ChannelTaskManager getInstance() {
        return ChannelTaskManager.InstanceHolder.instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void setPaused(boolean pause) {
    }

    public void reset() {
        // Relies on every key 0 to 63 being put by the constructor, since get on an absent key
        // would return null and throw here.
        for (int index = 0; index < 64; index++) {
            channelQueues.get(index).clear();
            channelFlags.put(index, false);
        }
    }

    private static class InstanceHolder {
        private static final ChannelTaskManager instance = new ChannelTaskManager();
    }
}
