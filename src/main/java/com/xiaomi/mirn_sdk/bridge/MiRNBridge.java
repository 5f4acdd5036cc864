/*
 * Hosts one React Native instance and tracks which JavaScript bundles have been run in it. A load
 * request goes onto a priority queue shared by every bridge. The queued task first makes sure the
 * "common" bundle is in the React context, by creating the ReactInstanceManager or by waiting for
 * its status to change. It then loads the listed dependencies and finally the requested module,
 * each looked up through the bundle manager and run with loadScriptFromFile on the UI thread. An
 * observable status (Empty, Ready, Used, Error and so on) ties callers waiting on the common
 * bundle to its result, while a container count decides when the bridge is destroyed. A server
 * version listener compares bundle MD5s and triggers reload listeners, and native module
 * exceptions mark the bridge as Error and are passed to error handlers.
 */
package com.xiaomi.mirn_sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.xiaomi.mirn_sdk.MiRNManager;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManagerProtocol.BridgeStatus;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.GetBundleCallback;
import com.xiaomi.mirn_sdk.bundle.IMiRNBundleVersionUpdateListener;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleConsumerContext;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleVersionUpdateInterceptor;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleVersionUpdateInterceptorHandler;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.context.RnEnvContext;
import com.xiaomi.mirn_sdk.crash.ICrashHandler;
import com.xiaomi.mirn_sdk.crash.IMiRNErrorHandler;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsListener;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsObserver;
import com.xiaomi.mirn_sdk.modules.MiRNExceptionManagerModule;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.statistic.RnLoadTracker;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MainThreadUtil;
import com.xiaomi.mirn_sdk.utils.OkHttpUtils;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriority;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriorityRunnableQueue;
import com.xiaomi.mirn_sdk.utils.thread.MiRNRunnableStatus;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Also serves as the bundle consumer context: it passes itself to the bundle manager's lookups and
 * reports the map version and API level of its loaded "common" bundle.
 */
public class MiRNBridge extends BridgeContext implements MiRNBundleConsumerContext {

    public final static String TAG = "MiRNBridge";
    /**
     * Shared by all bridges. Each constructor reads it and then increments it, so two bridges for
     * app key "shop" get identify values "shop1" and "shop2".
     */
    public static int nonce = 1;
    /**
     * Module name to the bundle that has run in this React context. The "common" entry is the base
     * bundle. load and loadBundleInfoToRNContext skip modules already present, and the version
     * listener compares against these entries.
     */
    private final HashMap<String, BundleInfo> loadedBundleInfo = new HashMap<>();
    /**
     * Filled only when loadScriptFromFile throws. A later failure for the same module replaces the
     * earlier entry.
     */
    private final HashMap<String, BundleInfo> failLoadedBundleInfo = new HashMap<>();

    /**
     * Number of live containers using this bridge. markMiRNContainerDestroyed never lets it go
     * below zero, and a value of zero starts the release logic.
     */
    public int mrnContainerCount = 0;
    /**
     * Starts as Empty. It becomes Ready when the common bundle's React context is initialized, and
     * Used once a container is created on a Ready bridge.
     */
    public MiRNObservableProps<BridgeStatus> status;
    /**
     * When true, a bridge whose container count drops to zero is kept for three minutes before it
     * is destroyed. When false, it is destroyed at once.
     */
    public boolean canReuse;
    /**
     * Set to true only by the version update listener, when a loaded bundle's MD5 differs from the
     * server's. Nothing in this class sets it back to false.
     */
    public boolean outOfDate;
    public final String remoteBundleURL;
    public final String identify;
    protected String mBridgeKey;
    protected ReactInstanceManager mReactInstanceManager;
    final boolean isRNDebug;
    private Activity mCurrentActivity;
    /**
     * Static, so one queue holds the load tasks of every bridge. Pausing preload from any bridge
     * therefore affects tasks that other bridges queued.
     */
    private static MiRNPriorityRunnableQueue bundleLoadQueue = new MiRNPriorityRunnableQueue();
    /**
     * Listeners told that a loaded bundle has a newer server version. They are always called on
     * the UI thread.
     */
    private final List<MiRNBundleNeedReloadListener> bundleNeedReloadListeners;
    /**
     * Set when a plugin bundle load begins and read when that load succeeds, to report
     * mirn_timeCost.
     */
    private long loadPluginBundleStartTime = 0;

    /**
     * Compares server bundle versions with the loaded ones and notifies reload listeners on mismatch.
     */
    final IMiRNBundleVersionUpdateListener miRNBundleVersionUpdateListener = new IMiRNBundleVersionUpdateListener() {
        // Only modules that are already in loadedBundleInfo are compared. Server entries for
        // modules this bridge never loaded are ignored. One MD5 mismatch is enough to set
        // shouldUpdate.
        @Override
        public void onBundleListUpdate(final List<BundleInfo> bundleInfoList, MiRNBundleVersionUpdateInterceptor interceptor) {
            LogUtils.d(TAG, "BundleUpdate listener receive bundle update info in bridge:" + MiRNBridge.this + ", with bundles: " + bundleInfoList);
            boolean shouldUpdate = false;
            for (BundleInfo serverInfo : bundleInfoList) {
                if (loadedBundleInfo.containsKey(serverInfo.module)) {
                    BundleInfo bung = loadedBundleInfo.get(serverInfo.module);
                    // containsKey can be true while the stored value is null. Such an entry is
                    // skipped instead of compared.
                    if (bung == null) {
                        continue;
                    }

                    // An empty MD5 from the server never counts as a difference, so such an entry
                    // cannot trigger a reload.
                    if (TextUtils.isEmpty(serverInfo.bundleMD5)) {
                        LogUtils.d(TAG, "BundleUpdate MD5 From server was null :" + serverInfo.bundleMD5);
                        continue;
                    }

                    // Example: loaded "home" has MD5 "a1" and the server lists "home" with "b2".
                    // The strings differ, so shouldUpdate becomes true. If both were "a1", nothing
                    // changes.
                    if (!TextUtils.equals(serverInfo.bundleMD5, bung.bundleMD5)) {
                        LogUtils.d(TAG, "BundleUpdate MD5 Different , current loaded is :" + bung.bundleMD5 + ", Server latest is :" + serverInfo.bundleMD5);
                        shouldUpdate = true;
                    }

                }
            }

            // Three outcomes. With an interceptor and registered listeners, the interceptor
            // decides whether the listeners fire. With an interceptor but no listeners, the
            // interceptor is asked to init a bridge instead. With no interceptor, the listeners,
            // if any, are notified directly.
            if (shouldUpdate) {
                outOfDate = true;
                LogUtils.d(TAG, "BundleUpdate loaded bundle has detected new bundle version, notify to UI");
                if (interceptor != null) {
                    if (bundleNeedReloadListeners != null && !bundleNeedReloadListeners.isEmpty()) {

                        interceptor.shouldBundleReload(MiRNBridge.this, bundleInfoList, new MiRNBundleVersionUpdateInterceptorHandler() {
                            @Override
                            public void shouldBundleReload(Boolean willReload) {
                                // The listeners are notified only when the interceptor answers
                                // true. Any other answer leaves the pages as they are, although
                                // outOfDate stays set.
                                if (willReload) {
                                    MainThreadUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (MiRNBundleNeedReloadListener bundleNeedReloadListener : bundleNeedReloadListeners) {
                                                bundleNeedReloadListener.onLoadedBundleNeedReload();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        // No page is registered to reload, so the interceptor is told to
                        // initialize a bridge instead.
                        interceptor.shouldInitBridge();
                    }
                } else {
                    // Without an interceptor there is no veto step. Every registered listener is
                    // notified on the UI thread.
                    if (bundleNeedReloadListeners != null && !bundleNeedReloadListeners.isEmpty()) {
                        MainThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                for (MiRNBundleNeedReloadListener bundleNeedReloadListener : bundleNeedReloadListeners) {
                                    bundleNeedReloadListener.onLoadedBundleNeedReload();
                                }

                            }
                        });
                    }
                }
            }

        }
    };

    /**
     * Falls back to the bundle manager's default app name when the URL has none. The result
     * becomes both the bridge key and the prefix of identify.
     */
    public MiRNBridge(MiRNRouterURL url) {
        LogUtils.d(TAG, "MiRNRouterURL : " + url.toString());
        status = new MiRNObservableProps<>(BridgeStatus.Empty);
        canReuse = true;
        outOfDate = false;

        if (url.appName != null) {
            mBridgeKey = url.appName;
        } else {
            mBridgeKey = MiRNBundleManager.getInstance().defaultAppName;
        }
        isRNDebug = url.isDebugMode;
        remoteBundleURL = url.remoteBundleURL;

        identify = mBridgeKey + nonce++;
        bundleNeedReloadListeners = new ArrayList<>();

        // Registered under the bridge key, so bundle list updates for this app reach this bridge.
        // In this class it is unregistered only when a waiting caller sees the status change to
        // Invalid, Error or Dirty.
        MiRNBundleManager.getInstance().registerBundleVersionUpdateListener(mBridgeKey, miRNBundleVersionUpdateListener);

    }

    /**
     * Duplicate registrations are ignored, judged by the list's equals check, so a listener is
     * notified once per update.
     */
    public void registerBundleNeedReloadListener(MiRNBundleNeedReloadListener bundleNeedReloadListener) {
        if (bundleNeedReloadListeners.contains(bundleNeedReloadListener)) {
            return;
        }
        LogUtils.d(TAG, "add bundle need reload listener :" + bundleNeedReloadListener);
        bundleNeedReloadListeners.add(bundleNeedReloadListener);
    }

    /**
     * Removing a listener that was never registered only logs.
     */
    public void unregisterBundleNeedReloadListener(MiRNBundleNeedReloadListener bundleNeedReloadListener) {
        LogUtils.d(TAG, "remove bundle need reload listener :" + bundleNeedReloadListener);
        bundleNeedReloadListeners.remove(bundleNeedReloadListener);
    }

    /**
     * Returns the live map, not a copy. Callers see later additions, and their changes affect this
     * bridge's already-loaded checks.
     */
    public HashMap<String, BundleInfo> getBundles() {
        return this.loadedBundleInfo;
    }

    /**
     * Returns the live map of modules whose script evaluation threw.
     */
    public HashMap<String, BundleInfo> getFailedBundles() {
        return this.failLoadedBundleInfo;
    }

    /**
     * A later load of the same module replaces the earlier entry, so the map always holds the most
     * recent BundleInfo per key.
     */
    private void addBundle(String key, BundleInfo info) {
        loadedBundleInfo.remove(key);
        loadedBundleInfo.put(key, info);
        LogUtils.d(TAG, "addBundle : " + key + ",bundleInfo = " + info);
    }

    /**
     * Keyed by the bundle's own module name, unlike addBundle, which takes an explicit key.
     */
    private void addFailedBundle(BundleInfo info) {
        failLoadedBundleInfo.remove(info.module);
        failLoadedBundleInfo.put(info.module, info);
    }

    /**
     * Fetches the current "common" bundle with no app name or consumer context, then rebuilds the
     * React context from it. A fetch failure is reported as code 1007 with the error's message.
     */
    public void reloadBridge(final JSBundleLoadListener listener) {
        MiRNBundleManager.getInstance().getBundleWithApp(null, "common", null, new GetBundleCallback() {
            @Override
            public void onSuccess(BundleInfo bundleInfo) {
                reloadCommon(bundleInfo, new ReactContextCallBack() {
                    @Override
                    public void onInitialized(BundleInfo commonBundle) {
                        listener.onSuccess(commonBundle);
                    }

                    @Override
                    public void onInitFailed(int error, String errorMsg) {
                        listener.onFailed(error, errorMsg);
                    }
                });
            }

            @Override
            public void onFailed(MiRNError error) {
                listener.onFailed(1007, error.getMessage());
            }
        });
    }

    /**
     * Reload used on downgrade. It reports the start, detaches the current page's root view,
     * reloads the common bundle, and reattaches the same view once the new context is initialized,
     * before telling the listener.
     */
    public void reloadBridge(BundleInfo commonBundleInfo, final JSBundleLoadListener listener) {
        StatManager.reportMiRNEvent("mirn_downgrade_reload_start", getBridgeInfoMap("bundleInfo", commonBundleInfo.toString()));
        ReactRootViewContext reactRootViewContext = MiRNPageManager.getInstance().getCurrentPage();
        // A root view exists only if the page manager has a current page. Without one, no detach
        // or reattach happens.
        final ReactRootView reactRootView = reactRootViewContext != null ? reactRootViewContext.getReactRootView() : null;
        if (reactRootView != null) {
            LogUtils.d(TAG, "detachRootView");
            MainThreadUtil.runOnUIThread(() -> mReactInstanceManager.detachRootView(reactRootView));
        }

        // If the given bundle is not "common", the common entry already loaded in this bridge is
        // reused. Example: passing the "home" bundle reloads with getBundles().get("common").
        BundleInfo commonBundle = "common".equals(commonBundleInfo.module) ? commonBundleInfo : getBundles().get("common");
        // reloadCommon is annotated @UiThread, so it is posted to the UI thread here.
        MainThreadUtil.runOnUIThread(() ->
                reloadCommon(commonBundle, new ReactContextCallBack() {
                    @Override
                    public void onInitialized(BundleInfo commonBundle) {
                        if (reactRootView != null) {
                            // The root view captured before the reload is attached to the same
                            // manager after its new context is ready.
                            MainThreadUtil.runOnUIThread(() -> mReactInstanceManager.attachRootView(reactRootView));
                        }
                        listener.onSuccess(commonBundle);
                    }

                    @Override
                    public void onInitFailed(int error, String errorMsg) {
                        listener.onFailed(error, errorMsg);
                    }
                }));

    }

    /**
     * Loads requested without a priority are queued as HIGH.
     */
    public void load(MiRNRouterURL url, JSBundleLoadListener listener) {
        load(url, MiRNPriority.HIGH, listener);
    }

    /**
     * A module that is already loaded answers the listener at once, without queueing. Otherwise a
     * named task is queued. Every branch of that task sets props to Finished before it calls the
     * listener.
     */
    public void load(MiRNRouterURL url, MiRNPriority priority, JSBundleLoadListener listener) {
        LogUtils.d(TAG, "load url " + url + ", with priority :" + priority);
        if (loadedBundleInfo.containsKey(url.module)) {
            listener.onSuccess(loadedBundleInfo.get(url.module));
            return;
        }

        final MiRNBridge bridge = this;
        bundleLoadQueue.addRunnable(priority, "loadJSBundle " + url.module + ":" + url.version, (props) ->
                // make sure the common bundle is loaded, then its dependencies, then the module itself
                loadCommonBundleIfNeeded(url.mCurrentActivityWeakRef, new ReactContextCallBack() {
                    @Override
                    public void onInitialized(BundleInfo commonBundle) {
                        // In debug mode the JavaScript comes from the development server, so
                        // dependencies and modules are not loaded. The listener gets an empty
                        // BundleInfo.
                        if (bridge.isRNDebug()) {
                            LogUtils.d(TAG, "\u8c03\u8bd5\u6a21\u5f0f\u52a0\u8f7d\u5305\u5b8c\u6210");
                            props.setValue(MiRNRunnableStatus.Finished);
                            if (listener != null)
                                listener.onSuccess(new BundleInfo());
                        } else {
                            // The dependency names go into the stat event. The pre-O loop leaves a
                            // trailing comma: ["a", "b"] becomes "a,b,".
                            HashMap dependencyStatInfo = new HashMap<>();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                dependencyStatInfo.put("nameList", PrivacyUtil.join(",", url.dependency));
                            } else {
                                StringBuilder nameListString = new StringBuilder();
                                for (String module : url.dependency) {
                                    nameListString.append(module).append(",");
                                }
                                dependencyStatInfo.put("nameList", nameListString.toString());
                            }

                            bridge.loadDependencyModules(url.dependency, new LoadDependencyListener() {
                                @Override
                                public void onSuccess() {

                                    dependencyStatInfo.put("result", "1");
                                    StatManager.reportMiRNEvent("mirn_load_dependency", dependencyStatInfo);

                                    // An empty module ID means only the common bundle and
                                    // dependencies were wanted, so success is reported with the
                                    // common bundle.
                                    if (!TextUtils.isEmpty(url.module)) {
                                        LogUtils.d(TAG, "\u51c6\u5907\u5f00\u59cb\u52a0\u8f7dRN\u63d2\u4ef6\uff1a" + url.module);
                                        // Without a minimum version, the bundle is looked up by
                                        // app and module. With one, the lookup goes through
                                        // getBundleWithVersion.
                                        if (TextUtils.isEmpty(url.minVersion)) {
                                            bridge.loadBundleInfoToRNContext(url.module, new JSBundleLoadListener() {
                                                @Override
                                                public void onSuccess(BundleInfo bundleInfo) {
                                                    props.setValue(MiRNRunnableStatus.Finished);
                                                    if (listener != null)
                                                        listener.onSuccess(bundleInfo);
                                                }

                                                @Override
                                                public void onFailed(int errCode, String errorMsg) {
                                                    props.setValue(MiRNRunnableStatus.Finished);
                                                    if (listener != null)
                                                        listener.onFailed(errCode, errorMsg);
                                                }
                                            });
                                        }else{
                                            bridge.loadBundleInfoToRNContext(url.module, url.minVersion, new JSBundleLoadListener() {
                                                @Override
                                                public void onSuccess(BundleInfo bundleInfo) {
                                                    props.setValue(MiRNRunnableStatus.Finished);
                                                    if (listener != null)
                                                        listener.onSuccess(bundleInfo);
                                                }

                                                @Override
                                                public void onFailed(int errCode, String errorMsg) {
                                                    props.setValue(MiRNRunnableStatus.Finished);
                                                    if (listener != null)
                                                        listener.onFailed(errCode, errorMsg);
                                                }
                                            });
                                        }
                                    } else {
                                        LogUtils.d(TAG, "\u51c6\u5907\u5f00\u59cb\u52a0\u8f7dRN\u63d2\u4ef6,\u4f46\u662f\u4f20\u5165\u7684\u63d2\u4ef6ID\u4e3a\u7a7a\uff1a" + url.module);
                                        props.setValue(MiRNRunnableStatus.Finished);
                                        if (listener != null)
                                            listener.onSuccess(commonBundle);
                                    }
                                }

                                @Override
                                public void onFailed(int errCode, String errorMsg) {
                                    // The queue task is marked Finished and the caller told of the
                                    // failure before the failure stat is reported.
                                    props.setValue(MiRNRunnableStatus.Finished);
                                    if (listener != null)
                                        listener.onFailed(errCode, errorMsg);

                                    dependencyStatInfo.put("result", "0");
                                    dependencyStatInfo.put("errorCode", errCode);
                                    dependencyStatInfo.put("errorMessage", errorMsg);
                                    StatManager.reportMiRNEvent("mirn_load_dependency", dependencyStatInfo);
                                }
                            });
                        }
                    }

                    @Override
                    public void onInitFailed(int errCode, String error) {
                        LogUtils.e(TAG, "onInitFailed" + error);
                        props.setValue(MiRNRunnableStatus.Finished);
                        if (listener != null)
                            listener.onFailed(errCode, error);
                    }
                }));
        // The queue is started after every enqueue, including the first one.
        bundleLoadQueue.start();
    }

    /**
     * Pauses queued tasks whose priority is below HIGH, so HIGH loads keep running. Because the
     * queue is static, this applies to tasks from all bridges.
     */
    public void pauseJSBundlePreload() {
        if (bundleLoadQueue != null) {
            bundleLoadQueue.pauseTaskWithPriorityLessThan(MiRNPriority.HIGH);
        }
    }

    /**
     * Clears the pause threshold set by pauseJSBundlePreload.
     */
    public void resumeJSBundlePreLoad() {
        if (bundleLoadQueue != null) {
            bundleLoadQueue.resetTaskPausePriority();
        }
    }

    /**
     * Counts finished entries in a one-element array, because the anonymous listeners can only
     * capture effectively final locals. Success fires only when the count reaches the list size
     * with no failure. The first failure fires onFailed once. Example: ["common", "a", "b"]:
     * common counts at once (1), a succeeds (2), b succeeds (3 = size), so onSuccess fires. If a
     * fails instead, onFailed fires and the flag stops the later success.
     */
    final void loadDependencyModules(List<String> dependencies, LoadDependencyListener listener) {
        // A null or empty list succeeds at once, without loading anything.
        if (dependencies == null || dependencies.isEmpty()) {
            listener.onSuccess();
            return;
        }

        final int[] size = {0};
        final boolean[] loadDependencyError = {false};

        for (String dependencyModule : dependencies) {
            // The common bundle is loaded by the step before dependencies, so here it only counts
            // toward the total.
            if (!"common".equals(dependencyModule)) {
                // The callback may fire synchronously when the module is already loaded, or later
                // from the UI thread after a lookup and script load.
                loadBundleInfoToRNContext(dependencyModule, new JSBundleLoadListener() {
                    @Override
                    public void onSuccess(BundleInfo bundleInfo) {
                        size[0]++;
                        if (size[0] == dependencies.size() && !loadDependencyError[0]) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        size[0]++;
                        LogUtils.d(TAG, "load dependency module " + dependencyModule + " error " + msg);
                        if (!loadDependencyError[0]) {
                            listener.onFailed(-1, "load dependency module " + dependencyModule + " error " + msg);
                            loadDependencyError[0] = true;
                        }
                    }
                });
            } else {
                size[0]++;
                if (size[0] == dependencies.size() && !loadDependencyError[0]) {
                    listener.onSuccess();
                }
            }
        }


    }


    public int getMiRNContainerCount() {
        return mrnContainerCount;
    }

    /**
     * The count always increases, but only a Ready bridge moves to Used and is registered with the
     * bridge manager. A second container on a Used bridge changes neither.
     */
    public void markMiRNContainerCreated() {
        mrnContainerCount++;

        if (getBridgeStatus() == BridgeStatus.Ready) {
            updateStatus(BridgeStatus.Used);
            MiRNBridgeManager.getInstance().addMiRNBridge(this);
        }
    }

    /**
     * At zero, a reusable bridge gets a 180000 ms timer. When it fires, it destroys the bridge
     * only if the count is still zero, so a container created meanwhile keeps the bridge alive. A
     * bridge that is not reusable is destroyed at once.
     */
    public void markMiRNContainerDestroyed() {
        if (mrnContainerCount > 0)
            mrnContainerCount--;
        LogUtils.d(TAG, "MiRNBridge container count = " + mrnContainerCount);
        if (mrnContainerCount == 0) {
            if (canReuse) {
                Timer mTimer = new Timer();
                TimerTask mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (mrnContainerCount == 0) {
                            LogUtils.d(TAG, "MiRNBridge container count reset to 0, release this bridge");
                            MiRNBridgeManager.getInstance().destroyBridge(MiRNBridge.this);
                        }
                        // The timer is cancelled after its single run so its background thread
                        // ends, whether or not the bridge was destroyed.
                        mTimer.cancel();
                    }
                };
                // a reusable bridge is kept for three minutes before it is released
                mTimer.schedule(mTimerTask, 180000);
            } else {
                LogUtils.d(TAG, "MiRNBridge container count reset to 0, release this bridge");
                MiRNBridgeManager.getInstance().destroyBridge(MiRNBridge.this);
            }
        }
    }

    /**
     * Each call wraps the listener in a new observer and adds it. The listener stays attached
     * until its observer is invalidated.
     */
    public void registerBridgeManagerStatusChangedListener(MiRNPropsListener<BridgeStatus> listener) {
        MiRNPropsObserver<BridgeStatus> observer = new MiRNPropsObserver<>(listener);
        status.addObserver(observer);
    }

    /**
     * Loads the common bundle if the bridge has not done so yet, waits for it while it is loading,
     * or reports the result right away otherwise.
     *
     * @param reactContextCallBack bridge initialization callback
     */
    private void loadCommonBundleIfNeeded(WeakReference<Activity> currentActivityWeakRef, final ReactContextCallBack reactContextCallBack) {
        // No instance manager yet: the common bundle is fetched and the manager is created, and
        // the callback receives that result.
        if (mReactInstanceManager == null) {
            LogUtils.d(TAG, "loadCommonBundleIfNeeded\uff1a \u672a\u68c0\u6d4b\u5230\u521d\u59cb\u5316\u7684bridgeManger\uff0c\u5373\u5c06\u8fdb\u884cCommon\u5305\u9884\u52a0\u8f7d");
            initialReactInstanceManager(currentActivityWeakRef, reactContextCallBack);
        }
        else {
            // The manager exists but the common bundle has not finished initializing. The caller
            // waits for the next status change instead of starting a second initialization.
            if (status.getValue() == BridgeStatus.Empty) {
                LogUtils.d(TAG, "loadCommonBundleIfNeeded: \u5f53\u524dBridge\u72b6\u6001\u4e3aEmpty\uff0c\u9700\u8981\u7b49\u5f85Common\u5305\u52a0\u8f7d\u7ed3\u679c");
                registerBridgeManagerStatusChangedListener(new MiRNPropsListener<BridgeStatus>() {
                    @Override
                    public void onPropsChanged(BridgeStatus newValue, BridgeStatus preValue, MiRNPropsObserver observer) {
                        LogUtils.d(TAG, "loadCommonBundleIfNeeded: Status \u53d8\u66f4\u76d1\u542c\u72b6\u6001\u53d8\u5316\uff1a" + newValue);
                        // The observer removes itself on the first change, so this listener runs
                        // at most once per waiting caller.
                        observer.invalidListener();
                        // Only Ready counts as success. Any other new status fails the caller with
                        // code -2. Invalid, Error and Dirty also stop this bridge from receiving
                        // bundle version updates.
                        if (newValue == BridgeStatus.Ready) {
                            if (reactContextCallBack != null) {
                                BundleInfo commonBundle = getBundles().get("common");
                                reactContextCallBack.onInitialized(commonBundle);
                            }
                        } else {
                            if (newValue == BridgeStatus.Invalid || newValue == BridgeStatus.Error || newValue == BridgeStatus.Dirty) {
                                MiRNBundleManager.getInstance().unregisterBundleVersionUpdateListener(mBridgeKey,miRNBundleVersionUpdateListener);
                            }
                            if (reactContextCallBack != null) {
                                reactContextCallBack.onInitFailed(-2, "bridge status changed to: " + status);
                            }
                        }
                    }
                });
            } else if (status.getValue() == BridgeStatus.Ready || status.getValue() == BridgeStatus.Used || status.getValue() == BridgeStatus.Dirty) {
                LogUtils.d(TAG, "handleLoad bridge \u5df2\u7ecf\u52a0\u8f7d\u4e86common");

                if (reactContextCallBack != null) {
                    BundleInfo commonBundle = getBundles().get("common");
                    reactContextCallBack.onInitialized(commonBundle);
                }
            } else {
                LogUtils.e(TAG, "current bridge was error or already invalid" + "\uff1a" + getBridgeKey() + ", status = " + status.getValue());
                if (reactContextCallBack != null) {
                    reactContextCallBack.onInitFailed(500, "current bridge was error or already invalid");
                }
            }
        }
    }

    /**
     * Runs an already-resolved bundle in the current React context. A module already loaded
     * answers at once with no stat event. Otherwise the UI thread checks the install path, the
     * file and the CatalystInstance, in that order. Each failure reports result "0" with its
     * message to mirn_load_bundle.
     */
    private void loadBundleInfoToRNContext(final BundleInfo bundleInfo, final JSBundleLoadListener listener) {
        final BundleInfo dep = loadedBundleInfo.get(bundleInfo.module);
        if (listener != null && dep != null) {
            LogUtils.d(TAG, "loadPluginBundle \u68c0\u6d4b\u5230\u6a21\u5757\u5df2\u7ecf\u52a0\u8f7d\uff1a" + dep.toString());
            listener.onSuccess(bundleInfo);
            return;
        }

        // The module and version are filled in before the posted task, and result, errorMessage
        // and timing are added by whichever branch ends it.
        final HashMap statInfo = new HashMap();
        loadPluginBundleStartTime = System.currentTimeMillis();
        statInfo.put("module", bundleInfo.module);
        statInfo.put("version", bundleInfo.version);
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                final String bundlePath = bundleInfo.installPath;
                if (TextUtils.isEmpty(bundlePath)) {
                    if (listener != null) {
                        listener.onFailed(-1, "bundle path is null");
                    }
                    LogUtils.d(TAG, "bundle path is null");
                    statInfo.put("result", "0");
                    statInfo.put("errorMessage", "bundle path is null");
                    StatManager.reportMiRNEvent("mirn_load_bundle", statInfo);
                    return;
                }
                File bundleFile = new File(bundlePath);
                if (!bundleFile.exists()) {
                    if (listener != null) {
                        listener.onFailed(-1, "bundle file not exist!");
                    }
                    LogUtils.d(TAG, "bundle file not exist!");
                    statInfo.put("result", "0");
                    statInfo.put("errorMessage", "bundle file not exist!");
                    StatManager.reportMiRNEvent("mirn_load_bundle", statInfo);
                    return;
                }

                // Null when there is no instance manager or no current React context. That case
                // fails the load with "CatalystInstance is null" instead of throwing.
                CatalystInstance cat = getCatalyst();

                try {
                    LogUtils.d(TAG, "loadPluginBundle start, " + cat);
                    LogUtils.d(TAG, "loadPluginBundle from, " + bundlePath);
                    if (cat != null) {
                        // The install path serves as both the script file and its source URL, and
                        // false asks React Native for a non-synchronous load. The module is
                        // recorded as loaded as soon as this call returns without throwing.
                        cat.loadScriptFromFile(bundlePath, bundlePath, false);
                        addBundle(bundleInfo.module, bundleInfo);
                        if (listener != null) {
                            listener.onSuccess(bundleInfo);
                        }
                        statInfo.put("result", "1");
                        // Measured from the start time of the most recent plugin load.
                        long timeCost = System.currentTimeMillis() - loadPluginBundleStartTime;
                        statInfo.put("mirn_timeCost", timeCost);
                        StatManager.reportMiRNEvent("mirn_load_bundle", statInfo);

                    } else {
                        if (listener != null) {
                            listener.onFailed(-1, "CatalystInstance is null");
                        }
                        statInfo.put("result", "0");
                        statInfo.put("errorMessage", "CatalystInstance is null");
                        StatManager.reportMiRNEvent("mirn_load_bundle", statInfo);


                    }
                } catch (Exception e) {
                    // Only this path records the bundle in the failed map. The null-path,
                    // missing-file and null-catalyst failures do not.
                    LogUtils.e(TAG, "loadPluginBundle failed, " + e.getMessage());
                    addFailedBundle(bundleInfo);
                    if (listener != null) {
                        listener.onFailed(-1, e.getMessage());
                    }
                    e.printStackTrace();

                    statInfo.put("result", "0");
                    statInfo.put("errorMessage", e.getMessage());
                    StatManager.reportMiRNEvent("mirn_load_bundle", statInfo);
                }

            }
        });
    }

    /**
     * Creates the ReactInstanceManager with the given common bundle, or reloads the common bundle
     * if the manager has already started creating its context.
     *
     * @param bundleInfo           common bundle
     * @param reactContextCallBack bridge initialization callback
     */
    @UiThread
    public synchronized void initialReactInstanceManager(final BundleInfo bundleInfo, final ReactContextCallBack reactContextCallBack) {
        final MiRNBridge bridge = this;
        MainThreadUtil.runOnUIThread(() -> {
            if (mReactInstanceManager != null && mReactInstanceManager.hasStartedCreatingInitialContext()) {
                bridge.reloadCommon(reactContextCallBack);
            } else {
                RnLoadTracker.getInstance().putEventTimeStamp(bridge.getBridgeKey(), 1);
                if (isRNDebug) {
                    bridge.createReactInstanceManager(new BundleInfo(), reactContextCallBack);
                } else {
                    LogUtils.d(TAG, "ReactInstance Manager was nil , run createReactInstanceManager: " + bundleInfo);
                    bridge.createReactInstanceManager(bundleInfo, reactContextCallBack);
                }
            }
        });
    }

    @UiThread
    synchronized private void initialReactInstanceManager(final WeakReference<Activity> currentActivityWeakRef, final ReactContextCallBack reactContextCallBack) {
        final MiRNBridge bridge = this;
        MainThreadUtil.runOnUIThread(() -> {

            if (mReactInstanceManager != null && mReactInstanceManager.hasStartedCreatingInitialContext()) {
                LogUtils.w(TAG, "initialReactInstanceManager reload common because re init");
                bridge.reloadCommon(reactContextCallBack);
            } else {
                RnLoadTracker.getInstance().putEventTimeStamp(bridge.getBridgeKey(), 1);
                if (isRNDebug) {
                    LogUtils.d(TAG, "initial react instance manager for debug mode");
                    bridge.createReactInstanceManager(currentActivityWeakRef, new BundleInfo(), reactContextCallBack);
                } else {
                    LogUtils.d(TAG, "initialReactInstanceManager_mBundleProvider:");
                    MiRNBundleManager.getInstance().getBundleWithApp(bridge.mBridgeKey, "common", null, new GetBundleCallback() {
                        @Override
                        public void onSuccess(BundleInfo bundleInfo) {
                            LogUtils.d(TAG, "initialReactInstanceManager_loadCommonBundle_onSuccess_bundleInfo:" + bundleInfo.installPath);
                            bridge.createReactInstanceManager(currentActivityWeakRef, bundleInfo, reactContextCallBack);
                        }

                        @Override
                        public void onFailed(MiRNError error) {
                            bridge.updateStatus(BridgeStatus.Error);
                            LogUtils.d(TAG, "initialReactInstanceManager_loadCommonBundle_onFailed:" + error.getMessage());
                            reactContextCallBack.onInitFailed(1006, error.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the manager without a current activity.
     */
    protected void createReactInstanceManager(final BundleInfo bundleInfo, final ReactContextCallBack callback) {
        createReactInstanceManager(null, bundleInfo, callback);
    }

    /**
     * @param currentActivityWeakRef activity to attach to the instance manager, may be null
     * @param bundleInfo             common bundle to start the instance manager with
     * @param callback               bridge initialization callback
     */
    protected void createReactInstanceManager(final WeakReference<Activity> currentActivityWeakRef, final BundleInfo bundleInfo, final ReactContextCallBack callback) {

        final long rnInitStartTime = System.currentTimeMillis();
        final MiRNInitConfig initConfig = MiRNManager.sMiRNInitConfig;
        if (isRNDebug && TextUtils.isEmpty(remoteBundleURL)) {
            throw new InvalidParameterException("remoteBundleURL must exist");
        }

        if (!isRNDebug) {
            if (TextUtils.isEmpty(bundleInfo.installPath)) {
                callback.onInitFailed(-1, "bundle path is null");
                LogUtils.d(TAG, "bundle path is null");
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("result", "0");
                extra.put("bundle", bundleInfo.toString());
                extra.put("errorMessage", "bundle path is null");
                StatManager.reportMiRNEvent("init_bridge_failed", extra);
                return;
            }
            File bundleFile = new File(bundleInfo.installPath);
            if (!bundleFile.exists()) {
                callback.onInitFailed(-1, "bundle file not exist!");
                LogUtils.d(TAG, "bundle file not exist!");
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("result", "0");
                extra.put("bundle", bundleInfo.toString());
                extra.put("errorMessage", "bundle file not exist!");
                StatManager.reportMiRNEvent("init_bridge_failed", extra);
                return;
            }
        }

        // A modulePath in the init config takes priority. The remote bundle URL is used only when
        // it is empty.
        String jsModulePath = TextUtils.isEmpty(initConfig.modulePath) ? remoteBundleURL : initConfig.modulePath;

        RnLoadTracker.getInstance().putEventTimeStamp(getBridgeKey(), 2);
        // In debug mode the bundle file is empty and developer support is on, so scripts come from
        // jsModulePath. In release mode the installed common bundle file is used.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(initConfig.application)
                .setCurrentActivity(currentActivityWeakRef != null ? currentActivityWeakRef.get() : null)
                .addPackages(initConfig.reactPackages)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .setJSBundleFile(isRNDebug ? "" : bundleInfo.installPath)
                .setJSMainModulePath(jsModulePath)
                .setUseDeveloperSupport(isRNDebug);
        // Only release builds route native module exceptions to this bridge's handler, which marks
        // the bridge as Error.
        if (!isRNDebug) {
            builder.setNativeModuleCallExceptionHandler(new MiRNNativeModuleCallExceptionHandler(this));
        }
        mReactInstanceManager = builder.build();
        RnLoadTracker.addTrack(isRNDebug, getBridgeKey());
        LogUtils.d(TAG, "createReactInstanceManager, and create mReactInstanceManager finished");
        // The listener and the background creation below run only for a manager that has not begun
        // creating a context.
        if (!mReactInstanceManager.hasStartedCreatingInitialContext()) {
            LogUtils.d(TAG, "mReactInstanceManager context was empty , now create one ");

            mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {

                    NetworkingModule networkingModule = context.getNativeModule(NetworkingModule.class);
                    // Takes over a request only when the init config supplies an okHttpClient. The
                    // request is then sent through the client from OkHttpUtils and finalCallback
                    // receives the response. Returning false tells the networking module this
                    // proxy did not send it.
                    networkingModule.setNetworkModuleProxy(new NetworkingModule.NetworkModuleProxy() {
                        @Override
                        public boolean doProxy(String rid, String userAgent, OkHttpClient client, Request request, RequestBody requestBody, DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter, int callbackID, Callback finalCallback) {
                            OkHttpClient baseClient = OkHttpUtils.getOkHttpClient();
                            if (MiRNManager.sMiRNInitConfig != null && MiRNManager.sMiRNInitConfig.okHttpClient != null) {
                                baseClient.newCall(networkingModule.makeRNRequest(request, rid, requestBody, eventEmitter, callbackID)).enqueue(finalCallback);
                                return true;
                            }
                            return false;
                        }
                    });

                    LogUtils.d(TAG, "mReactInstanceManager onReactContextInitialized with bridge:" + MiRNBridge.this + ", context: " + context + ", cat: " + context.getCatalystInstance());

                    // Stored under the key "common" whatever bundleInfo.module says. In debug mode
                    // that is the empty BundleInfo.
                    addBundle("common", bundleInfo);
                    long currentTime = System.currentTimeMillis();
                    HashMap statInfo = new HashMap();
                    statInfo.put("bundleInfo", bundleInfo.toString());
                    statInfo.put("mirn_timeCost", (currentTime - rnInitStartTime));
                    StatManager.reportMiRNEvent("init_bridge_success", getBridgeInfoMap(statInfo));
                    // The status becomes Ready before the callback runs, so callers waiting in
                    // loadCommonBundleIfNeeded are released together with the initiator.
                    updateStatus(BridgeStatus.Ready);
                    callback.onInitialized(bundleInfo);
                    // Removed after its first event, so later context recreations by reloadCommon
                    // do not run this setup again. reloadCommon registers its own one-shot
                    // listener.
                    mReactInstanceManager.removeReactInstanceEventListener(this);
                }
            });
            final MiRNBridge bridge = this;
            // A second init_bridge_success event is reported here with mirn_timeCost -1 when
            // creation is started. The real time cost comes from the listener above.
            MainThreadUtil.runOnUIThread(() -> {
                LogUtils.d(TAG, "mReactInstanceManager ready to run on back ground");
                bridge.mReactInstanceManager.createReactContextInBackground();
                HashMap<String, Object> statInfo = new HashMap<>();
                statInfo.put("bundleInfo", bundleInfo.toString());
                statInfo.put("mirn_timeCost", (-1));
                StatManager.reportMiRNEvent("init_bridge_success", getBridgeInfoMap(statInfo));


            });
        } else {
            // A manager whose context creation had already started is only marked Ready here.
            LogUtils.d(TAG, "mReactInstanceManager context was already created ");
            updateStatus(BridgeStatus.Ready);
        }
    }

    /**
     * Answers with the stored entry if the module is already loaded. Otherwise it asks the bundle
     * manager by app key, passing this bridge as consumer context, and loads the result. A null
     * result or a lookup failure becomes code 1007.
     */
    private void loadBundleInfoToRNContext(String module, JSBundleLoadListener listener) {
        LogUtils.d(TAG, "loadPluginBundle \u51c6\u5907\u5f00\u59cb\u52a0\u8f7dRN\u63d2\u4ef6\uff1a" + module);
        BundleInfo dep = loadedBundleInfo.get(module);
        if (listener != null && dep != null) {
            LogUtils.d(TAG, "loadPluginBundle \u68c0\u6d4b\u5230\u6a21\u5757\u5df2\u7ecf\u52a0\u8f7d\uff1a" + module);
            listener.onSuccess(dep);
        } else {
            MiRNBundleManager.getInstance().getBundleWithApp(mBridgeKey, module, this, new GetBundleCallback() {
                @Override
                public void onSuccess(BundleInfo bundleInfo) {
                    LogUtils.d(TAG, "LoadPluginBundle \u8bfb\u53d6\u6210\u529f\uff1a" + bundleInfo);
                    if (bundleInfo != null) {
                        loadBundleInfoToRNContext(bundleInfo, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(1007, "get bundle info null");
                        }
                    }
                }

                @Override
                public void onFailed(MiRNError error) {
                    if (listener != null) {
                        listener.onFailed(1007, error.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Like the module-only overload, but the lookup goes through getBundleWithVersion with the
     * minimum version. Errors map to 1007 the same way.
     */
    final void loadBundleInfoToRNContext(String module, String minVersion, JSBundleLoadListener listener) {
        LogUtils.d(TAG, "loadPluginBundle \u51c6\u5907\u5f00\u59cb\u52a0\u8f7dRN\u63d2\u4ef6\uff1a" + module);
        BundleInfo dep = loadedBundleInfo.get(module);
        if (listener != null && dep != null) {
            LogUtils.d(TAG, "loadPluginBundle \u68c0\u6d4b\u5230\u6a21\u5757\u5df2\u7ecf\u52a0\u8f7d\uff1a" + module);
            listener.onSuccess(dep);
        } else {

            MiRNBundleManager.getInstance().getBundleWithVersion(mBridgeKey, module, minVersion, this, new GetBundleCallback() {
                @Override
                public void onSuccess(BundleInfo bundleInfo) {
                    LogUtils.d(TAG, "LoadPluginBundle \u8bfb\u53d6\u6210\u529f\uff1a" + bundleInfo);
                    if (bundleInfo != null) {
                        loadBundleInfoToRNContext(bundleInfo, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(1007, "get bundle info null");
                        }
                    }
                }

                @Override
                public void onFailed(MiRNError error) {
                    if (listener != null) {
                        listener.onFailed(1007, error.getMessage());
                    }
                }
            });
        }

    }

    @Nullable
    public CatalystInstance getCatalyst() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager == null) {
            LogUtils.e(TAG, "getCatalyst null because reactInstanceManager was null");
            return null;
        }

        ReactContext context = manager.getCurrentReactContext();
        if (context == null) {
            LogUtils.e(TAG, "getCatalyst null because ReactContext was null");
            return null;
        }

        return context.getCatalystInstance();
    }

    @UiThread
    synchronized public void destroyReact() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }


    @UiThread
    private void reloadCommon(BundleInfo commonBundle, final ReactContextCallBack callback) {
        LogUtils.d(TAG, "recreateRN");
        HashMap statInfo = new HashMap();
        try {
            if (isRNDebug) {
                mReactInstanceManager.getDevSupportManager().handleReloadJS();
            } else {
                if (TextUtils.isEmpty(commonBundle.installPath)) {
                    callback.onInitFailed(1004, ICrashHandler.getErrorMessage(1004));
                    statInfo.put("result", "0");
                    statInfo.put("errorMessage", "common bundle path is empty");
                    StatManager.reportMiRNEvent("mirn_reload_common", statInfo);
                    return;
                }
                File bundleFile = new File(commonBundle.installPath);
                if (!bundleFile.exists()) {
                    callback.onInitFailed(1003, ICrashHandler.getErrorMessage(1003));
                    statInfo.put("result", "0");
                    statInfo.put("errorMessage", "common bundle not exist");
                    StatManager.reportMiRNEvent("mirn_reload_common", statInfo);
                    return;
                } else {
                    mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext context) {
                            // The reloaded bundle replaces the entry under its own module name,
                            // which is "common" when called through reloadBridge.
                            addBundle(commonBundle.module, commonBundle);
                            mReactInstanceManager.removeReactInstanceEventListener(this);
                            if (callback != null) {
                                callback.onInitialized(commonBundle);
                            }
                            statInfo.put("result", "1");
                            statInfo.put("bundleInfo", commonBundle.toString());
                            StatManager.reportMiRNEvent("mirn_reload_common", statInfo);

                        }
                    });
                    mReactInstanceManager.recreateReactContextInBackground(commonBundle.installPath);

                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onInitFailed(-1, e.getMessage());
            }
            e.printStackTrace();
            statInfo.put("result", "0");
            statInfo.put("errorMessage", e.getMessage());
            StatManager.reportMiRNEvent("mirn_reload_common", statInfo);
        }
    }

    /**
     * Fetches the current common bundle and reloads the React context with it.
     *
     * @param reactContextCallBack reload result callback
     */
    protected void reloadCommon(final ReactContextCallBack reactContextCallBack) {
        MiRNBundleManager.getInstance().getBundleWithApp(mBridgeKey, "common", null, new GetBundleCallback() {
            @Override
            public void onSuccess(BundleInfo commonBundle) {
                reloadCommon(commonBundle, reactContextCallBack);
            }

            @Override
            public void onFailed(MiRNError error) {
                reactContextCallBack.onInitFailed(error.code, error.getMessage());
            }
        });

    }

    @Override
    public Context getAppContext() {
        return MiRNManager.applicationContext;
    }

    @Override
    public ReactContext getReactContext() {
        // Null before the manager is created or after destroyReact, and also while the manager has
        // no current context.
        if (this.mReactInstanceManager != null) {
            return mReactInstanceManager.getCurrentReactContext();
        }
        return null;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * Prefers the activity the bridge manager holds for this bridge. If that is missing or has
     * been collected, it uses the React context's current activity, and it may still return null.
     */
    public Activity getActivity() {
        MiRNBridgeManager.BridgeAndActivityHolder bridgeAndActivityHolder = MiRNBridgeManager.getInstance().getBridgeAndActivityHolder(this);
        Activity activity = null;
        if (bridgeAndActivityHolder != null) {
            activity = bridgeAndActivityHolder.activity.get();
        }

        if (activity == null && mReactInstanceManager.getCurrentReactContext() != null) {
            activity = mReactInstanceManager.getCurrentReactContext().getCurrentActivity();
        }

        return activity;
    }

    @Override
    public String getBridgeKey() {
        return this.mBridgeKey;
    }

    /**
     * Has the same effect as updateStatus(BridgeStatus.Error), including notifying status
     * observers.
     */
    public void markError() {
        status.setValue(BridgeStatus.Error);
    }

    /**
     * Starts from isRNDebug and bridgeKey, and putAll lets the caller's entries override them.
     * Example: {"bundleInfo": "..."} gives three keys, which are then passed through
     * StatManager.createStatData with the application context.
     */
    private HashMap<String, Object> getBridgeInfoMap(HashMap<String, Object> map) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("isRNDebug", this.isRNDebug);
        info.put("bridgeKey", this.mBridgeKey);
        if (map != null) {
            info.putAll(map);
        }
        return StatManager.createStatData(MiRNManager.applicationContext, info);
    }

    /**
     * Convenience wrapper for a single key/value pair.
     */
    private HashMap<String, Object> getBridgeInfoMap(String key, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return getBridgeInfoMap(map);
    }


    public BridgeStatus getBridgeStatus() {
        return status.getValue();
    }

    public void updateStatus(BridgeStatus targetStatus) {
        status.setValue(targetStatus);
    }

    public boolean isRNDebug() {
        return isRNDebug;
    }

    /**
     * onHostResume runs only when the same non-null activity is set again. A different activity is
     * just stored, and null clears it.
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        if (this.mCurrentActivity == mCurrentActivity && mCurrentActivity != null) {
            getReactInstanceManager().onHostResume(mCurrentActivity);
        }
        this.mCurrentActivity = mCurrentActivity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * An empty string when no common bundle has loaded in this bridge.
     */
    @Override
    public String currentBridgeMapVersion() {
        BundleInfo commonBundle = loadedBundleInfo.get("common");
        return commonBundle != null ? commonBundle.mapVersion : "";
    }

    /**
     * 0 when no common bundle has loaded in this bridge.
     */
    @Override
    public int currentBridgeCommonAPIVersion() {
        BundleInfo commonBundle = loadedBundleInfo.get("common");
        return commonBundle != null ? commonBundle.commonApiLevel : 0;
    }

    /**
     * Result of initializing or reloading the React context. On success it receives the common
     * bundle.
     */
    public interface ReactContextCallBack {
        void onInitialized(BundleInfo commonBundle);

        void onInitFailed(int error, String errorMsg);
    }

    /**
     * Told on the UI thread that a loaded bundle has a newer server MD5.
     */
    public interface MiRNBundleNeedReloadListener {
        void onLoadedBundleNeedReload();
    }

    /**
     * Aggregate result of loading a dependency list. At most one of its methods fires per list
     * when all loads report back.
     */
    public interface LoadDependencyListener {
        void onSuccess();

        void onFailed(int errorCode, String errorMsg);
    }


    /**
     * Holds the bridge only through a weak reference, so the handler does not keep a discarded
     * bridge reachable. Exceptions arriving after collection are ignored.
     */
    private static class MiRNNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {

        WeakReference<MiRNBridge> miRNBridgeRef;

        public MiRNNativeModuleCallExceptionHandler(MiRNBridge bridge) {
            this.miRNBridgeRef = new WeakReference<>(bridge);
        }

        /**
         * The error report, the Error status and the log always happen. Handing the exception to
         * an error handler is throttled, as described below.
         */
        @Override
        public void handleException(Exception e) {
            MiRNBridge miRNBridge = miRNBridgeRef.get();
            if (miRNBridge == null) {
                return;
            }

            HashMap<String, Object> info = new HashMap<>();
            info.put("title", e.getMessage());
            info.put("detail", LogUtils.getStackTraceString(e));
            StatManager.reportMiRNError("mirn_native_module_exception", StatManager.createStatData(MiRNManager.applicationContext, info));

            miRNBridge.markError();
            BundleInfo commonBundle = miRNBridge.loadedBundleInfo.get("common");
            if (commonBundle != null) {
                LogUtils.e(TAG, "RN native module exception:" + Log.getStackTraceString(e) + ",commonBundle = " + commonBundle.toString());
            } else {
                LogUtils.e(TAG, "RN native module exception:" + Log.getStackTraceString(e));
            }
            // exceptions within one second of the previous one are not handed to the error handlers
            if ((System.currentTimeMillis() - MiRNExceptionManagerModule.sLastErrorTime) <= 1000) {
                // The timestamp is refreshed even when suppressed, so a steady stream stays muted.
                // Example: the last error was at 0 s and new ones arrive at 0.8 s and 1.5 s. The
                // second is only 0.7 s after the first, so both are suppressed.
                MiRNExceptionManagerModule.sLastErrorTime = System.currentTimeMillis();
            } else {
                MiRNExceptionManagerModule.sLastErrorTime = System.currentTimeMillis();
                // The environment context info plus event_id is the extra data given to each error
                // handler.
                HashMap<String, Object> extras = RnEnvContext.getExceptionContextInfo(MiRNManager.applicationContext);
                extras.put("event_id", "native_module_exception");

                Activity activity = miRNBridge.getActivity();

                // The activity is asked first when it implements IMiRNErrorHandler. If it declines
                // or does not implement it, the container from the holder is asked. With no
                // activity, only the "currentActivity get null" log runs.
                if (activity != null) {
                    // The instanceof check guards the cast. A true result means the activity
                    // handled the crash, and the container is not asked.
                    if (activity instanceof IMiRNErrorHandler && ((IMiRNErrorHandler) activity).handleRNNativeCrash(activity, commonBundle, e, extras)) {
                        return;
                    }

                    // Looked up by activity. The container is held weakly, so a collected
                    // container means no handler is asked.
                    MiRNBridgeManager.BridgeAndActivityHolder ph = MiRNBridgeManager.getInstance().getBridgeAndActivityHolder(activity);
                    if (ph != null) {
                        IMiRNErrorHandler container = ph.container.get();
                        if(container != null) {
                            if (container.handleRNNativeCrash(activity, commonBundle, e, extras)) {
                                return;
                            } else {
                                LogUtils.d(TAG, "RNNativeException " + e.toString() + " not handle");
                            }
                        }
                    }else{
                        LogUtils.d(TAG, "BridgeAndActivityHolder get null");
                    }
                } else {
                    LogUtils.d(TAG, "currentActivity get null");
                }
            }
        }
    }
}
