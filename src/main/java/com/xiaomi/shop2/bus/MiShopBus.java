package com.xiaomi.shop2.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's own bus between modules: events are ints ({@link EventId}) carrying a flag and a
 * bundle; a handler registered for the main thread runs there, after the post.
 */
public class MiShopBus {
    private static final MiShopBus sDefault = new MiShopBus();

    private final List<Event> mMainThreadEvents = new CopyOnWriteArrayList<Event>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MiShopBus getDefault() {
        return sDefault;
    }

    public void registerMainThreadEvent(Event event) {
        mMainThreadEvents.add(event);
    }

    public boolean isRegistered(Object stub, int code) {
        return find(stub, code) != null;
    }

    public void unregister(Object stub, int code) {
        Event event;
        while ((event = find(stub, code)) != null) {
            mMainThreadEvents.remove(event);
        }
    }

    /** Runs every handler of this event id on the main thread with the flag and bundle. */
    public void post(int code, final long flag, final Bundle object) {
        final List<Event> targets = new ArrayList<Event>();
        for (Event event : mMainThreadEvents) {
            if (event.mCode == code) {
                targets.add(event);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Event event : targets) {
                    event.exec(flag, object);
                }
            }
        });
    }

    private Event find(Object stub, int code) {
        for (Event event : mMainThreadEvents) {
            if (event.mCode == code && (event.mStub == stub || (event.mStub != null && event.mStub.equals(stub)))) {
                return event;
            }
        }
        return null;
    }
}
