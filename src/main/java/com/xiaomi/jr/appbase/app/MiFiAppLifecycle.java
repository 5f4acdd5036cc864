/*
 * Holds one process-wide MiFiAppLifecycleImpl stored by setImpl; get returns null until setImpl
 * runs, and a later call replaces it.
 */
package com.xiaomi.jr.appbase.app;

import com.xiaomi.jr.scaffold.app.MiFiAppLifecycleImpl;

public class MiFiAppLifecycle {
    private static MiFiAppLifecycleImpl sImpl;

    private MiFiAppLifecycle() {

    }

    public static void setImpl(MiFiAppLifecycleImpl impl) {
        sImpl = impl;
    }

    public static MiFiAppLifecycleImpl get() {
        return sImpl;
    }
}
