/*
 * Holds the process-wide account notifier. setImpl swaps it and registers the new one with
 * XiaomiAccountManager, while get returns whichever is current.
 */
package com.xiaomi.jr.scaffold.accounts;

import com.xiaomi.jr.account.XiaomiAccountManager;

public class MiFiAccountNotifier {
    /**
     * This default instance is not handed to XiaomiAccountManager here; only setImpl registers a
     * notifier.
     */
    private static MiFiAccountNotifierImpl sImpl = new MiFiAccountNotifierImpl();

    private MiFiAccountNotifier() {
    }

    public static void setImpl(MiFiAccountNotifierImpl impl) {
        sImpl = impl;
        XiaomiAccountManager.setAccountNotifier(sImpl);
    }

    public static MiFiAccountNotifierImpl get() {
        return sImpl;
    }
}
