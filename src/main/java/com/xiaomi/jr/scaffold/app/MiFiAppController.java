/*
 * Static holder for one MiFiAppControllerImpl; get returns null until setImpl is called, and each
 * later setImpl replaces it.
 */
package com.xiaomi.jr.scaffold.app;

import androidx.annotation.Keep;

@Keep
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
