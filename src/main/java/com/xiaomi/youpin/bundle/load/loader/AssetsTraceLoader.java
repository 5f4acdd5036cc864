/*
 * Wraps the assets copy with trace events sent to the shared trace manager, tagging each with the
 * common and business bundle info given at construction. A start event with code 12 goes out
 * first, then 120 when the copy returns true or 121 when it returns false.
 */
package com.xiaomi.youpin.bundle.load.loader;

import android.content.res.AssetManager;

import com.xiaomi.youpin.bundle.load.request.AssetsLoadRequest;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;

public class AssetsTraceLoader extends AssetsLoader {

    private final BundleInfo commonBundleInfo;
    private final BundleInfo bizBundleInfo;

    public AssetsTraceLoader(AssetManager am, BundleInfo commonBundleInfo, BundleInfo bizBundleInfo) {
        super(am);
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override
    public boolean load(AssetsLoadRequest request) {
        boolean res = false;
        try {
            TraceEvent event = new TraceEvent(12, "开始加载内置bundle", commonBundleInfo, bizBundleInfo);
            BundleTraceManager.getInstance().traceEvent(event);

            res = super.load(request);
            if (res) {//加载内置bundle成功
                event = new TraceEvent(120, "加载内置bundle成功", commonBundleInfo, bizBundleInfo);
                BundleTraceManager.getInstance().traceEvent(event);
            } else {//加载内置bundle错误
                event = new TraceEvent(121, "加载内置bundle失败", commonBundleInfo, bizBundleInfo);
                BundleTraceManager.getInstance().traceEvent(event);
            }

            return res;
        } catch (Exception e) {
            TraceEvent event = new TraceEvent(121, e.getMessage(), commonBundleInfo, bizBundleInfo);
            BundleTraceManager.getInstance().traceEvent(event);
        }
        return res;
    }
}
