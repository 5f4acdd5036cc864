package com.xiaomi.shop2.bus;

import android.os.Bundle;

/**
 * A handler on MiShopBus: registered under its owner (stub) and an event id from EventId, and run
 * with the flag and data of each post of that id.
 */
public abstract class Event {
    final Object mStub;
    final int mCode;
    boolean mMainThread;

    public Event(Object stub, int code) {
        mStub = stub;
        mCode = code;
    }

    public abstract void exec(long flag, Bundle object);
}
