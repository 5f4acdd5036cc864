/*
 * Wraps the network download with trace events for the common and business bundle info passed in:
 * code 92 before downloading, then 920 when the parent returns true or 921 when it returns false.
 */
package com.xiaomi.youpin.bundle.load.loader;

import com.xiaomi.youpin.bundle.load.request.NetworkLoadRequest;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;

public class NetworkTraceLoader extends NetworkLoader {

    /**
     * Both info objects are attached unchanged to every event this loader emits.
     */
    private final BundleInfo commonBundleInfo;
    private final BundleInfo bizBundleInfo;

    public NetworkTraceLoader(BundleInfo commonBundleInfo, BundleInfo bizBundleInfo) {
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override
    public boolean load(NetworkLoadRequest request) {
        boolean res = false;
        try {
            TraceEvent event = new TraceEvent(92, "开始下载bundle", commonBundleInfo, bizBundleInfo);
            BundleTraceManager.getInstance().traceEvent(event);

            res = super.load(request);
            if (res) {//下载bundle成功
                event = new TraceEvent(920, "下载bundle成功", commonBundleInfo, bizBundleInfo);
                BundleTraceManager.getInstance().traceEvent(event);
            } else {//下载bundle失败
                event = new TraceEvent(921, "下载bundle失败", commonBundleInfo, bizBundleInfo);
                BundleTraceManager.getInstance().traceEvent(event);
            }

            return res;
        } catch (Exception e) {
            TraceEvent event = new TraceEvent(921, e.getMessage(), commonBundleInfo, bizBundleInfo);
            BundleTraceManager.getInstance().traceEvent(event);
        }
        return res;
    }
}
