package com.xiaomi.miot.store.imageload;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the image pipeline's trimmable caches and trims them all when the app is told to
 * (FrescoInitial.onAppTrimMemory, and the memory callbacks of YPDImagePipelineConfig).
 */
public class FrescoMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

    private final CopyOnWriteArraySet<MemoryTrimmable> mTrimmables = new CopyOnWriteArraySet<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            mTrimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.remove(trimmable);
    }

    public void trim(MemoryTrimType trimType) {
        for (MemoryTrimmable trimmable : mTrimmables) {
            trimmable.trim(trimType);
        }
    }
}
