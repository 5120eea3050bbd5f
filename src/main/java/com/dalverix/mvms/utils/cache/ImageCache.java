package com.dalverix.mvms.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of alarm snapshots, keyed like "alarmId_timeZone[_chan]". It keeps up to an
 * eighth of the heap and drops the least recently used pictures first.
 */
public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the snapshot under key, replacing any earlier one.
     */
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * The snapshot stored under key, or null.
     */
    public Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * Drops the snapshot stored under key.
     */
    public void remove(String key) {
        cache.remove(key);
    }
}
