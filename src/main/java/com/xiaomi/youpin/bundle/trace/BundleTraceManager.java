/*
 * Process-wide singleton that hands trace events, on the main thread, to a built-in tracer and to
 * one optional external listener.
 */
package com.xiaomi.youpin.bundle.trace;

import android.os.Handler;
import android.os.Looper;

public class BundleTraceManager {

    private static final BundleTraceListener INTERNAL_TRACER = new InternalTracer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BundleTraceListener bundleTraceListener;

    private static class InstanceHolder {
        /**
         * Created lazily and thread-safely by the JVM on the first getInstance call.
         */
        private static final BundleTraceManager INSTANCE = new BundleTraceManager();
    }

    private BundleTraceManager() {
    }

    public static BundleTraceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setBundleTraceListener(BundleTraceListener bundleTraceListener) {
        this.bundleTraceListener = bundleTraceListener;
    }

    public void traceEvent(final TraceEvent traceEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This only posts another message, so the built-in tracer runs after the listener,
                // in a later main-loop pass.
                traceInternalEvent(traceEvent);
                // The field is read when the message runs, so a listener set or cleared in the
                // meantime applies to events already posted.
                if (bundleTraceListener == null) {
                    return;
                }
                bundleTraceListener.onTrace(traceEvent);
            }
        });
    }

    void traceInternalEvent(final TraceEvent traceEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                INTERNAL_TRACER.onTrace(traceEvent);
            }
        });
    }
}
