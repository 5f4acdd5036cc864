package com.xiaomi.shop2.bus;

import android.os.Bundle;

/**
 * A handler on the app's bus: it answers to one event id (see {@link EventId}) for one owner
 * (the stub), and runs exec with the flag and bundle each time that event is posted.
 */
public abstract class Event {
    final Object mStub;
    final int mCode;

    public Event(Object stub, int code) {
        mStub = stub;
        mCode = code;
    }

    public abstract void exec(long flag, Bundle object);
}
