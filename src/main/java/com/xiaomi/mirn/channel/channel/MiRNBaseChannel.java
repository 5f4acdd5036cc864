/*
 * Shared state and helpers for a channel that loads React Native bundles by module name for one
 * app. Concurrent requests for the same module are merged: addLoadingModuleCallback records each
 * callback under the module key and reports whether a load is already running, and
 * notifyLoadingModuleCallbacks later gives one result to every recorded callback and drops the
 * key. Modules loaded from a dev-mode branch are tracked in a list, and instance and bundle info
 * is looked up through COMMON_INSTANCE, which holds the common module's instance and each business
 * module's.
 */
package com.xiaomi.mirn.channel.channel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MiRNChannel 的基类，主要包括业务包加载的一些通用状态信息的管理.
 */
public abstract class MiRNBaseChannel {
    protected final String TAG = "MIRN_YRNV3_SDK";
    /**
     * 当前 channel 管理的 appName 名称.
     */
    protected String mAppName;

    /**
     * 当前 channel 管理的公共包 module 名称.
     */
    protected String mCommonModule;

    /**
     * 当前 channel 中保存的 config 引用.
     */
    protected MiRNAppConfig mConfig;

    /**
     * 当前正在被加载的 module 列表保存对象，用于同一个 module 被重复加载的等待和分发状态，
     * 解决在多线程调用同一个 module 加载时通知多次的问题.
     */
    protected final HashMap<String, List<IMiRNLoadCallback>> MAP_LOADING_MODULES = new HashMap<>();

    /**
     * 包加载中的锁对象.
     */
    protected static final Object LOADING_LOCK = new Object();

    /**
     * 当前从分支加载的 module 列表.
     */
    protected final List<String> LIST_LOADED_MODULE_FROM_BRANCH = new ArrayList<>();

    /**
     * 当前系统下加载以后的 instance 组件.
     */
    protected MiRNCommonInstanceInfo COMMON_INSTANCE = new MiRNCommonInstanceInfo();

    /**
     * 包加载.
     *
     * @param module   包名
     * @param callback 加载回调
     */
    public abstract void loadBundle(@Nullable String module, final IMiRNLoadCallback callback);

    /**
     * 添加当前正在被加载的 module 的回调列表，将新增的回调添加进入列表中，避免新增的加载请求再次调用业务包转载接口，该 module 已在加载中时返回 true.
     *
     * @param module   加载的 module
     * @param callback 加载回调
     */
    @SuppressWarnings("UnusedReturnValue")
    protected boolean addLoadingModuleCallback(String module, IMiRNLoadCallback callback) {
        // LOADING_LOCK is static, so all channel instances serialize on one lock even though each
        // has its own map.
        synchronized (LOADING_LOCK) {
            boolean loading = false;
            List<IMiRNLoadCallback> listeners = MAP_LOADING_MODULES.get(module);
            if (listeners == null) {
                listeners = new ArrayList<>();
                MAP_LOADING_MODULES.put(module, listeners);
            }
            // A non-empty list means an earlier caller is already loading; example: caller A finds
            // no list, gets false and should start the load, leaving [A]; caller B then sees size
            // 1 and gets true, leaving [A, B].
            if (listeners.size() > 0) {
                loading = true;
            }
            MiRNLogUtils.d(TAG, "MiRNBaseChannel.addLoadingModuleCallback: module is " + module + ",loading is " + loading);

            // A null callback is not stored, so after a null first caller the next caller also
            // gets false and starts its own load.
            if (callback != null) {
                listeners.add(callback);
            }

            return loading;
        }
    }

    /**
     * 当 module 包加载成功后，同步通知当前已经记录下来的该 module 的加载事件到所有请求加载的回调，并且从队列中移除该 module 的等待列表.
     *
     * @param module      加载的 module
     * @param success     是否成功
     * @param filePath    成功加载的 bundleFile文件完整路径，如果是加载失败，不关注
     * @param errorString 错误信息，加载成功，不关注
     */
    protected void notifyLoadingModuleCallbacks(String module, boolean success, String filePath, String errorString) {
        synchronized (LOADING_LOCK) {
            List<IMiRNLoadCallback> listeners = MAP_LOADING_MODULES.get(module);
            if (listeners != null && listeners.size() > 0) {
                // Callbacks run while LOADING_LOCK is held, so other threads adding or removing
                // callbacks for any module wait until every callback here returns.
                for (IMiRNLoadCallback callback : listeners) {
                    MiRNLogUtils.d(TAG, "MiRNBaseChannel.notifyLoadingModuleCallbacks: module is " + module + ",success is " + success);
                    if (success) {
                        callback.onLoadSuccess(filePath);
                    } else {
                        // On failure the callback gets errorString, not a file path.
                        callback.onLoadFailure(errorString);
                    }
                }
                listeners.clear();
            }
            // The key goes away even if no list existed, so the next addLoadingModuleCallback for
            // this module returns false and starts a new load.
            MAP_LOADING_MODULES.remove(module);
        }
    }

    /**
     * 移除加载回调中的某个业务包的回调对象.
     *
     * @param module   加载的 module
     * @param callback 回调对应的 callback
     */
    public void removeLoadingModuleCallback(String module, IMiRNLoadCallback callback) {
        MiRNLogUtils.d(TAG, "MiRNBaseChannel.removeLoadingModuleCallback: module is " + module);

        synchronized (LOADING_LOCK) {
            List<IMiRNLoadCallback> listeners = MAP_LOADING_MODULES.get(module);
            if (callback != null && listeners != null && listeners.size() > 0) {
                // Removing does not cancel the load; if it was the last callback the empty list
                // stays mapped, and the next add for this module still returns false.
                listeners.remove(callback);
            }
        }
    }

    /**
     * 发送 trace 事件，自带 channel 管理的appName.
     *
     * @param event      事件类型
     * @param eventName  事件名称
     * @param bundleInfo 当前的 bundleinfo 信息
     * @param info       额外的可能需要传递的信息，
     */
    protected void traceEvent(int event, String eventName, MiRNBundleInfo bundleInfo, Object info) {
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, event, eventName, bundleInfo, info));
    }

    /**
     * 针对加载成功以后的业务包分支处理，如果是分支类型，就添加到队列中.
     *
     * @param module 分支的模块名
     */
    protected void addLoadedBranchIfNeed(String module) {
        // Only modules the environment manager reports as dev-mode branch modules are recorded.
        if (hasBranchConfigInfo(module)) {
            LIST_LOADED_MODULE_FROM_BRANCH.add(module);
        }
    }

    /**
     * 如果有已经加载的分支类型，在单个的业务包销毁以后要移除掉队列中.
     *
     * @param module 销毁的模块名
     */
    protected void removeLoadedBranchIfNeed(String module) {
        if (hasBranchConfigInfo(module)) {
            LIST_LOADED_MODULE_FROM_BRANCH.remove(module);
        }
    }

    /**
     * 判断该 module 包是否已经从分支加载过.
     *
     * @param module 待判断的模块名
     */
    protected boolean isLoadedBranch(String module) {
        return LIST_LOADED_MODULE_FROM_BRANCH.contains(module);
    }

    /**
     * 清理所有已经加载过的分支队列.
     */
    protected void clearLoadedBranch() {
        LIST_LOADED_MODULE_FROM_BRANCH.clear();
    }

    /**
     * 是否有分支信息.
     *
     * @param module 模块名称
     */
    protected boolean hasBranchConfigInfo(String module) {
        return MiRNEnvManager.getInstance().isModuleDevModeBranch(mAppName, module, MiRNBundleCacheService.getInstance());
    }

    /**
     * 根据模块名称获取instance 对象
     */
    protected MiRNInstanceInfo getInstanceInfo(String module) {
        // TextUtils.equals treats two nulls as equal, so a null module gets COMMON_INSTANCE while
        // mCommonModule is unset; any other name goes to the business lookup.
        if (TextUtils.equals(module, mCommonModule)) {
            return COMMON_INSTANCE;
        }
        return getBizInstanceInfo(module);
    }

    /**
     * 获取业务包的复合实例
     */
    @Nullable
    protected MiRNBizInstanceInfo getBizInstanceInfo(String module) {
        // COMMON_INSTANCE is not final, so it is checked first; a null result means no business
        // instance is recorded for the module.
        if (COMMON_INSTANCE != null) {
            return COMMON_INSTANCE.getBizInstanceInfo(module);
        }
        return null;
    }

    /**
     * 获取业务包加载的信息
     */
    @Nullable
    protected MiRNBundleInfo getLoadedBundleInfo(String module) {
        if (COMMON_INSTANCE != null) {
            return COMMON_INSTANCE.getBundleInfo(module);
        }
        return null;
    }
}
