/*
 * Keeps one static, shared list of IAccountReceiver objects. Registering appends and allows
 * duplicates, unregistering removes the first equal entry, and getReceiverList hands out the live
 * list rather than a copy.
 */
package com.xiaomi.jr.account.adapter.internal;

import java.util.ArrayList;
import java.util.List;

public class AccountReceiverManager {
    private static List<IAccountReceiver> sReceiverList = new ArrayList<>();

    public static void registerReceiver(IAccountReceiver receiver) {
        sReceiverList.add(receiver);
    }

    public static void unregisterReceiver(IAccountReceiver receiver) {
        sReceiverList.remove(receiver);
    }

    public static List<IAccountReceiver> getReceiverList() {
        return sReceiverList;
    }
}
