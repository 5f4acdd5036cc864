/*
 * Callback through which MiRNTraceManager delivers each trace event.
 */
package com.xiaomi.mirn.env.trace;

public interface MiRNTraceListener {
    void onTrace(MiRNTraceEvent event);
}
