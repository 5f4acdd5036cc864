/*
 * Callback the trace manager runs on the main thread for each traced event.
 */
package com.xiaomi.youpin.bundle.trace;

public interface BundleTraceListener {
    void onTrace(TraceEvent event);
}
