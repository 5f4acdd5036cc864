/*
 * Host-side sink that receives React Native exceptions as Throwables and trace records as
 * MiRNTraceEvent objects.
 */
package com.xiaomi.mirn.env.api.outer;

import com.xiaomi.mirn.env.trace.MiRNTraceEvent;

public interface IMiRNCaptureProvider {
    void handleRNException(Throwable e);
    void handleTraceEvent(MiRNTraceEvent traceEvent);
}
