/*
 * Holds one process-wide MiFiAppControllerImpl stored by setImpl; get returns null until setImpl
 * runs, and a later call replaces it.
 */
package com.xiaomi.jr.appbase.app;

import com.xiaomi.jr.scaffold.app.MiFiAppControllerImpl;

public class MiFiAppController {
    private static MiFiAppControllerImpl sImpl;

    private MiFiAppController() {

    }

    public static void setImpl(MiFiAppControllerImpl impl) {
        sImpl = impl;
    }

    public static MiFiAppControllerImpl get() {
        return sImpl;
    }
}
