/*
 * Logs a thread's uncaught throwable with the current thread's name and reports it as trace event
 * 1000 carrying the exception message. It passes the throwable to no other handler.
 * LoaderThreadPool installs it on every thread it creates.
 */
package com.xiaomi.youpin.bundle.exception;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.bundle.config.BundleGlobal;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;
import com.xiaomi.youpin.bundle.utils.BundleLog;

public class BundleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        BundleLog.d(BundleGlobal.TAG,
                ":uncaughtException:" + Thread.currentThread().getName() + "\n" + e.getMessage());

        BundleTraceManager.getInstance().traceEvent(new TraceEvent(
                1000,
                "uncaughtException: " + e.getMessage()
        ));
    }
}
