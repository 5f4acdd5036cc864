package com.xiaomi.miot.store.imageload;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the image pipeline's trimmable caches and trims them all when memory runs low.
 */
public class FrescoMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    private final Set<MemoryTrimmable> mTrimmables = new HashSet<>();

    @Override
    public synchronized void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.add(trimmable);
    }

    @Override
    public synchronized void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.remove(trimmable);
    }

    public synchronized void trim(MemoryTrimType trimType) {
        for (MemoryTrimmable trimmable : mTrimmables) {
            trimmable.trim(trimType);
        }
    }
}
