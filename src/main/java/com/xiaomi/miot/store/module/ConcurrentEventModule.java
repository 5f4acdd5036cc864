/*
 * Lets at most one event of each name run at a time, across every RN instance that uses the static
 * instance from getInstance. That instance holds the set of running names under its own lock:
 * begin claims a name and end releases it. JS must call end after each begin that answered true,
 * or that name stays blocked for good.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashSet;
import java.util.Set;

/**
 * 并发事件：同名事件在所有 RN 实例间同一时刻只允许一个在进行（一个进程一个模块）
 */
public class ConcurrentEventModule extends BaseJavaModule {
    private static final ConcurrentEventModule sInstance = new ConcurrentEventModule();
    private final Set<String> mRunning = new HashSet<>();

    public static ConcurrentEventModule getInstance() {
        return sInstance;
    }

    @NonNull
    @Override
    public String getName() {
        return "ConcurrentEvent";
    }

    /** callback(true) when the event may start now, callback(false) while it is running already. */
    @ReactMethod
    public void begin(String event, Callback callback) {
        boolean started;
        synchronized (mRunning) {
            // Set.add returns false when the name is already there, so a second begin of a running
            // event answers false. The callback runs after the lock is released.
            started = mRunning.add(event);
        }
        callback.invoke(started);
    }

    @ReactMethod
    public void end(String event) {
        synchronized (mRunning) {
            mRunning.remove(event);
        }
    }
}
