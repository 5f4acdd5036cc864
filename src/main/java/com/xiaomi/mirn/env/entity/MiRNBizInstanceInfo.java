/*
 * Wraps a loaded business bundle instance together with its bundle info, which is kept in the
 * inherited bundleInfo field. It is destroyed on the main thread, and a trace event is logged
 * before and after teardown.
 */
package com.xiaomi.mirn.env.entity;

import android.os.Handler;
import android.os.Looper;

import com.facebook.yrn.manager.YRNBizInstance;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

/**
 * 业务BundleInstance管理
 */
public class MiRNBizInstanceInfo extends MiRNInstanceInfo {
    private YRNBizInstance instance;

    public MiRNBizInstanceInfo(YRNBizInstance instance, MiRNBundleInfo bundleInfo) {
        this.instance = instance;
        this.bundleInfo = bundleInfo;
    }

    /**
     * 获取业务bundle加载.
     *
     * @return YRNBizInstance
     */
    public YRNBizInstance getInstance() {
        return instance;
    }

    /**
     * 设置业务bundle加载.
     *
     * @param instance YRNBizInstance
     */
    public void setInstance(YRNBizInstance instance) {
        this.instance = instance;
    }

    /**
     * Queues the teardown on the main looper, so it runs after the current main-thread work rather
     * than right away. Setting instance to null afterwards means a second call skips
     * destroy(true), but it still emits both trace events as long as bundle info exists.
     */
    public void destroyInstance() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getBundleInfo() != null) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(getBundleInfo().getAppName(), 31, "卸载业务bundle", null, getBundleInfo()));
            }
            if (null != instance) {
                instance.destroy(true);
                instance = null;
            }
            if (getBundleInfo() != null) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(getBundleInfo().getAppName(), 310, "卸载业务bundle成功", null, getBundleInfo()));
            }
        });
    }
}
