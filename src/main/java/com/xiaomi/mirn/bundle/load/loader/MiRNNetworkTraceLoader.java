/*
 * Adds trace reporting around the network download: a start event, then a success or failure event
 * with the elapsed milliseconds. Exceptions from the module check, the locking or the provider are
 * caught and traced as failures, so load returns false rather than throwing.
 */
package com.xiaomi.mirn.bundle.load.loader;

import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

public class MiRNNetworkTraceLoader extends MiRNNetworkLoader {

    /**
     * Bundle descriptors attached to every trace event.
     */
    private final MiRNBundleInfo commonBundleInfo, bizBundleInfo;

    public MiRNNetworkTraceLoader(IMiRNNetFrameProvider provider, MiRNBundleInfo commonBundleInfo, MiRNBundleInfo bizBundleInfo) {
        super(provider);
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override
    public boolean load(MiRNNetworkLoadRequest request) {
        // Start time in milliseconds; a download that returns after 1500 ms is traced with a
        // duration of 1500.
        long startTime = System.currentTimeMillis();
        boolean loadSuccess = false;
        try {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 92, "开始下载bundle", commonBundleInfo, bizBundleInfo));
            loadSuccess = super.load(request);
            if (loadSuccess) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 920, "下载bundle成功", commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
            } else {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 921, "下载bundle失败", commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            // The prefixed exception message is traced under the same code 921 as a false result.
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 921, "下载bundle error:" + e.getMessage(), commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
        }
        return loadSuccess;
    }
}
