/*
 * Keeps a list of Event handlers, matched by code on post and by owner plus code on unregister.
 * post copies the matching handlers under the lock and runs them outside it. A handler can
 * therefore register or unregister without deadlock, and those changes do not affect a post
 * already running.
 */
package com.xiaomi.shop2.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: a post of an event id runs every handler registered for that id, on the
 * main thread for handlers registered as main-thread ones, else on the posting thread.
 */
public class MiShopBus {
    private static final MiShopBus sDefault = new MiShopBus();

    private final List<Event> mEvents = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MiShopBus getDefault() {
        return sDefault;
    }

    public synchronized boolean isRegistered(Object stub, int code) {
        return find(stub, code) != null;
    }

    public synchronized void register(Event event) {
        event.mMainThread = false;
        mEvents.add(event);
    }

    public synchronized void registerMainThreadEvent(Event event) {
        event.mMainThread = true;
        mEvents.add(event);
    }

    public synchronized void unregister(Object stub, int code) {
        Event event;
        // Loops because one owner may have registered several handlers for the same code; all of
        // them are removed.
        while ((event = find(stub, code)) != null) {
            mEvents.remove(event);
        }
    }

    public void post(int code, final long flag, final Bundle data) {
        List<Event> targets = new ArrayList<>();
        synchronized (this) {
            for (Event event : mEvents) {
                if (event.mCode == code) {
                    targets.add(event);
                }
            }
        }
        for (final Event event : targets) {
            // A main-thread handler posted from the main thread runs at once, in list order.
            // Posted from another thread, it is queued and may run after post returns.
            if (event.mMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        event.exec(flag, data);
                    }
                });
            } else {
                event.exec(flag, data);
            }
        }
    }

    private Event find(Object stub, int code) {
        for (Event event : mEvents) {
            // Owners match by identity or equals, so two equal owner objects share registrations.
            if (event.mCode == code && (event.mStub == stub || (event.mStub != null && event.mStub.equals(stub)))) {
                return event;
            }
        }
        return null;
    }
}
