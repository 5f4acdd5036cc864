/*
 * Built-in trace receiver that the manager posts every traced event to; its body ignores them.
 */
package com.xiaomi.youpin.bundle.trace;

public class InternalTracer implements BundleTraceListener {

    @Override
    public void onTrace(TraceEvent event) {
    }
}
