/*
 * Wraps the assets copy with trace events: one when loading starts, then a success or failure
 * event carrying the elapsed milliseconds. Exceptions from the copy are caught and recorded as a
 * failure, so callers get false instead of an exception.
 */
package com.xiaomi.mirn.bundle.load.loader;

import android.content.res.AssetManager;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNAssetsLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

public class MiRNAssetsTraceLoader extends MiRNAssetsLoader {
    /**
     * Bundle descriptors attached unchanged to every trace event this loader emits.
     */
    private final MiRNBundleInfo commonBundleInfo, bizBundleInfo;

    public MiRNAssetsTraceLoader(AssetManager assetManager, MiRNBundleInfo commonBundleInfo, MiRNBundleInfo bizBundleInfo) {
        super(assetManager);
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override
    public boolean load(MiRNAssetsLoadRequest request) {
        // Wall-clock start time; each end event carries the current time minus this value, so a
        // copy that finishes 40 ms later is reported as 40.
        long startTime = System.currentTimeMillis();
        boolean isSuccess = false;
        try {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 12, "开始加载内置bundle", commonBundleInfo, bizBundleInfo));

            isSuccess = super.load(request);

            if (isSuccess) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 120, "加载内置bundle成功", commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
            } else {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 121, "加载内置bundle失败", commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            // The exception message becomes the event text, under the same code 121 used for a
            // plain false result.
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 121, e.getMessage(), commonBundleInfo, bizBundleInfo, System.currentTimeMillis() - startTime));
        }
        return isSuccess;
    }
}
