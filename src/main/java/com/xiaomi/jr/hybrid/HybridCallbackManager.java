/*
 * Static, synchronized store of native callbacks keyed by each callback's own id(), so a result
 * that arrives later can find its waiter by number.
 */
package com.xiaomi.jr.hybrid;

import android.util.SparseArray;

/**
 * Keeps the native callbacks a feature waits on, by id, until they report.
 */
public class HybridCallbackManager {
    private static final SparseArray<NativeInterface.Callback> sCallbacks = new SparseArray<>();
    private static int sNextId = 0;

    public static synchronized int generateCallbackId(NativeInterface.Callback callback) {
        // Ids count up from 0 for the whole process, and the callback argument plays no part in
        // choosing one.
        return sNextId++;
    }

    public static synchronized void addCallback(NativeInterface.Callback callback) {
        sCallbacks.put(callback.id(), callback);
    }

    public static synchronized void removeCallback(NativeInterface.Callback callback) {
        sCallbacks.remove(callback.id());
    }

    public static synchronized NativeInterface.Callback getCallback(int id) {
        return sCallbacks.get(id);
    }
}
