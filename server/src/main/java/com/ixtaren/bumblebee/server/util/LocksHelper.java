package com.ixtaren.bumblebee.server.util;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

/**
 * Runs work under a lock that belongs to the given keys (compared with equals; null allowed), so
 * that two uploads never create the same ALM entity at once.
 */
public enum LocksHelper {
    THE_INSTANCE;

    private final LoadingCache<Object, ReentrantLock> locks = CacheBuilder.newBuilder().weakValues()
            .build(CacheLoader.from(key -> new ReentrantLock()));

    public <T> T doSynchronized(Object key1, Object key2, Supplier<T> supplier) {
        return doLocked(Arrays.asList(key1, key2), supplier);
    }

    public <T> T doSynchronized(Object key, Supplier<T> supplier) {
        return doLocked(Arrays.asList(key), supplier);
    }

    private <T> T doLocked(Object key, Supplier<T> supplier) {
        ReentrantLock lock = locks.getUnchecked(key);
        lock.lock();
        try {
            return supplier.get();
        } finally {
            lock.unlock();
        }
    }
}
