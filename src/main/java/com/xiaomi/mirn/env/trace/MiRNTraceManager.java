/*
 * Dispatches trace events on one dedicated background thread. trace() first derives a summary
 * update event for some download-stage codes, then queues the built-in tracer and the optional
 * external listener for each event. Handler posts run in order on that thread, so listeners see
 * events one at a time in posting order.
 */
package com.xiaomi.mirn.env.trace;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * MiRNTrace 管理器
 *
 * 所有trace事件的分发都在MiRN Trace线程中完成
 *
 */
public class MiRNTraceManager {
    private final HandlerThread mHandleThread;
    private final Handler handler;

    /**
     * Single external listener. A later setTraceListener call replaces it, and null turns it off.
     */
    private MiRNTraceListener traceListener;

    private static final MiRNTraceListener INTERNAL_TRACER = new MiRNInternalTracer();

    /**
     * Holder idiom: the manager and its thread are created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final MiRNTraceManager INSTANCE = new MiRNTraceManager();
    }
    private MiRNTraceManager(){
        mHandleThread = new HandlerThread("mirn_trace_thread");
        mHandleThread.start();

        handler = new Handler(mHandleThread.getLooper());
    }
    public static MiRNTraceManager getInstance() {
        return MiRNTraceManager.InstanceHolder.INSTANCE;
    }

    public void setTraceListener(MiRNTraceListener traceListener) {
        this.traceListener = traceListener;
    }

    private void traceInternalEvent(MiRNTraceEvent event){
        handler.post(() -> {
            INTERNAL_TRACER.onTrace(event);
            // Read once into a local so the null check and the call use the same listener, even if
            // it is replaced meanwhile.
            MiRNTraceListener listener = traceListener;
            if(listener != null) {
                listener.onTrace(event);
            }
        });
    }


    /**
     * 事件触发，向外抛出事件详情
     */
    public void trace(MiRNTraceEvent event) {
        // Derived events carry update codes that addInterceptEvent does not map, so the recursion
        // stops after one level. The derived event is queued first: for example, UPDATE_BUNDLE
        // (20) reaches listeners before REQUEST_BUNDLE_INFO (91).
        MiRNTraceEvent interceptEvent = addInterceptEvent(event);
        if (interceptEvent != null) {
            trace(interceptEvent);
        }

        traceInternalEvent(event);
    }

    /**
     * 构建拦截器事件
     */
    private MiRNTraceEvent addInterceptEvent(MiRNTraceEvent event) {
        // Maps download steps onto the update flow: 91 becomes 20, 900 becomes 200, and 911, 921,
        // 931 and 901 become 201. Other codes and null yield null, and derived events have
        // duration 0.
        if (event != null) {
            switch (event.getErrorCode()) {
                case MiRNTraceType.REQUEST_BUNDLE_INFO:
                    return MiRNTraceEvent.newEvent(event.getAppName(),
                            MiRNTraceType.UPDATE_BUNDLE, "更新bundle",
                            event.getCom(), event.getBiz());
                case MiRNTraceType.UNZIP_BUNDLE_SUCCESS:
                    return MiRNTraceEvent.newEvent(event.getAppName(),
                            MiRNTraceType.UPDATE_BUNDLE_SUCCESS, "更新bundle成功",
                            event.getCom(), event.getBiz());
                case MiRNTraceType.REQUEST_BUNDLE_INFO_FAILED:
                case MiRNTraceType.DOWNLOAD_BUNDLE_ZIP_FAILED:
                case MiRNTraceType.VERIFY_BUNDLE_ZIP_FAILED:
                case MiRNTraceType.UNZIP_BUNDLE_FAILED:
                    return MiRNTraceEvent.newEvent(event.getAppName(),
                            MiRNTraceType.UPDATE_BUNDLE_FAILED, "更新bundle失败",
                            event.getCom(), event.getBiz());
            }
        }
        return null;
    }

}
