/*
 * Tracks the base bundle's React runtime (a ReactInstanceManager plus a YRNInstanceManager) and
 * the business bundle instances loaded on top of it, keyed by module name. Adding or removing a
 * business module also adjusts the inherited counter. Lookups resolve a module to either the base
 * bundle info or a business one. destroyManager tears down every registered business instance and
 * then the base runtime on the main thread.
 */
package com.xiaomi.mirn.env.entity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.yrn.manager.YRNInstanceManager;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础Bundle Manager
 */
public class MiRNCommonInstanceInfo extends MiRNInstanceInfo {

    /**
     * Keyed by business module name; ConcurrentHashMap lets registration and lookups come from
     * different threads, and it rejects null keys and values with a NullPointerException.
     */
    private final ConcurrentHashMap<String, MiRNBizInstanceInfo> MAP_LOADED_BIZ_INSTANCE = new ConcurrentHashMap<>();

    /**
     * 基础bundle管理
     */
    private ReactInstanceManager manager;

    /**
     * 基础bundle管理二次封装
     */
    private YRNInstanceManager instance;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isDevIpMode = false;

    public MiRNCommonInstanceInfo() {
        super();
    }

    /**
     * The YRN wrapper and bundle info may be null, but isNull() reports true until both manager
     * and instance are set.
     */
    public MiRNCommonInstanceInfo(ReactInstanceManager manager, @Nullable YRNInstanceManager instance, @Nullable MiRNBundleInfo bundleInfo) {
        super();
        this.manager = manager;
        this.instance = instance;
        this.bundleInfo = bundleInfo;
    }

    /**
     * 获取基础bundle加载.
     *
     * @return ReactInstanceManager
     */
    public ReactInstanceManager getManager() {
        return manager;
    }

    /**
     * 设置基础bundle加载.
     *
     * @param manager ReactInstanceManager
     */
    public void setManager(ReactInstanceManager manager) {
        this.manager = manager;
    }

    public YRNInstanceManager getInstance() {
        return instance;
    }

    public void setInstance(YRNInstanceManager instance) {
        this.instance = instance;
    }


    public boolean isDevIpMode() {
        return isDevIpMode;
    }

    public void setDevIpMode(boolean devIpMode) {
        isDevIpMode = devIpMode;
    }

    /**
     * Runs on the main looper. Each business destroyInstance() call only queues its own
     * main-thread task, so those business instances are actually torn down after this task
     * finishes, that is, after manager and instance here are destroyed and set to null.
     */
    public void destroyManager() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getBundleInfo() != null) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(getBundleInfo().getAppName(), 30, "卸载基础bundle", getBundleInfo(), null));
            }

            for (Map.Entry<String, MiRNBizInstanceInfo> item : MAP_LOADED_BIZ_INSTANCE.entrySet()) {
                if (item != null && item.getValue() != null) {
                    item.getValue().destroyInstance();
                }
            }

            // Clears the registry without calling decrementCount, so the inherited counter is not
            // reduced by this teardown.
            MAP_LOADED_BIZ_INSTANCE.clear();

            if (null != manager) {
                manager.destroy();
                manager = null;
            }
            if (null != instance) {
                instance.destroyInstance();
                instance = null;
            }
            if (getBundleInfo() != null) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(getBundleInfo().getAppName(), 300, "卸载基础bundle成功", getBundleInfo(), null));
            }
        });
    }

    /**
     * Increments the counter on every call, even when the module was already present and put()
     * only replaces the earlier entry.
     */
    public void addBusinessModuleInfo(String module, MiRNBizInstanceInfo moduleInfo) {
        MAP_LOADED_BIZ_INSTANCE.put(module, moduleInfo);
        incrementCount();
    }

    /**
     * Decrements the counter even when the module was not registered, so counts stay balanced only
     * if each add is matched by exactly one remove.
     */
    public void removeBusinessModuleInfo(String module) {
        MAP_LOADED_BIZ_INSTANCE.remove(module);
        decrementCount();
    }

    /**
     * Example: for null or "" (TextUtils.isEmpty is true), or for the base bundle's own module
     * name, the base info is returned; any other name is looked up among the business instances,
     * giving null if it is unknown or has no info.
     */
    public MiRNBundleInfo getBundleInfo(String module) {
        if (TextUtils.isEmpty(module) || (getBundleInfo() != null && TextUtils.equals(module, getBundleInfo().getModule()))) {
            return getBundleInfo();
        } else {
            MiRNInstanceInfo info = getBizInstanceInfo(module);
            if (info != null && info.getBundleInfo() != null) {
                return info.getBundleInfo();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns cloned entries, so changes the caller makes do not reach the stored infos. The base
     * bundle goes in first, so a business entry with the same module name replaces it; the base
     * key may be null if its module is unset.
     */
    public HashMap<String, MiRNBundleInfo> getBundleInfoMap() {
        HashMap<String, MiRNBundleInfo> map = new HashMap<>();
        if (getBundleInfo() != null) {
            map.put(getBundleInfo().getModule(), getBundleInfo().clone());
        }
        for (Map.Entry<String, MiRNBizInstanceInfo> item : MAP_LOADED_BIZ_INSTANCE.entrySet()) {
            if (!TextUtils.isEmpty(item.getKey()) && item.getValue() != null && item.getValue().getBundleInfo() != null) {
                map.put(item.getKey(), item.getValue().getBundleInfo().clone());
            }
        }
        return map;
    }

    /**
     * Returns a new list of the registered module names; ConcurrentHashMap gives no iteration
     * order, so do not rely on the ordering.
     */
    public List<String> getLoadedBizModules() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, MiRNBizInstanceInfo> item : MAP_LOADED_BIZ_INSTANCE.entrySet()) {
            list.add(item.getKey());
        }
        return list;
    }

    public MiRNBizInstanceInfo getBizInstanceInfo(String module) {
        return MAP_LOADED_BIZ_INSTANCE.get(module);
    }

    /**
     * True when either the React manager or its YRN wrapper is missing, for example after
     * destroyManager has run.
     */
    public boolean isNull() {
        return manager == null || instance == null;
    }
}
