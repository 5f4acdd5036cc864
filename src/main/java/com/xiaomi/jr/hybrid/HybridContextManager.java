/*
 * Keeps a process-wide registry of HybridContext objects keyed by integer id; package code adds
 * and removes entries, and lookups return null for ids never added or already removed.
 */
package com.xiaomi.jr.hybrid;

import android.util.SparseArray;

public class HybridContextManager {
    private static SparseArray<HybridContext> sActiveHybridContext = new SparseArray<>();

    public static HybridContext getContext(int id) {
        return sActiveHybridContext.get(id);
    }

    static void addContext(int id, HybridContext context) {
        sActiveHybridContext.put(id, context);
    }

    static void removeContext(int id) {
        sActiveHybridContext.put(id, null);
        sActiveHybridContext.remove(id);
    }
}
