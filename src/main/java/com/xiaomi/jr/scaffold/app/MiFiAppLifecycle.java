/*
 * Static holder for one MiFiAppLifecycleImpl; MiFiAccountProvider.setImpl reads the application
 * from it, so it must be set first.
 */
package com.xiaomi.jr.scaffold.app;

import androidx.annotation.Keep;

@Keep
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
