package com.xiaomi.youpin.bundle;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.yrn.manager.YRNBizInstance;
import com.facebook.yrn.manager.YRNInstanceManager;
import com.facebook.yrn.manager.YRNOptionsConfig;
import com.tencent.mmkv.MMKV;
import com.xiaomi.mobilestats.SpmStatUtil;
import com.xiaomi.youpin.bundle.cache.BundleCacheService;
import com.xiaomi.youpin.bundle.config.BundleConfig;
import com.xiaomi.youpin.bundle.config.BundleError;
import com.xiaomi.youpin.bundle.config.BundleGlobal;
import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.dev.DevModeInfoManager;
import com.xiaomi.youpin.bundle.dev.DevModeInfoManagerImpl;
import com.xiaomi.youpin.bundle.load.LoadTaskManager;
import com.xiaomi.youpin.bundle.load.LockHelper;
import com.xiaomi.youpin.bundle.net.api.BundleNetService;
import com.xiaomi.youpin.bundle.net.api.BundleNetServiceFactory;
import com.xiaomi.youpin.bundle.net.api.BundleNetServiceImpl;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.net.bean.request.BaseBundleRequest;
import com.xiaomi.youpin.bundle.net.helper.RequestHelper;
import com.xiaomi.youpin.bundle.storage.BundleStorageManager;
import com.xiaomi.youpin.bundle.trace.BundleTraceListener;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton reached through getInstance; most load state lives in static collections,
 * so a second instance would share it anyway.
 */
public class BundleManager {
    private static final String TAG = "yrn_sdk";

    /**
     * Guards MAP_LOADING_MODULES. It is still held while notifyLoadingModuleCallbacks runs the
     * callbacks, so a callback must not wait on another thread that needs this lock.
     */
    private static final Object LOADING_LOCK = new Object();
    /**
     * Maps a module to the callbacks waiting for its current load. A non-empty list means a load
     * is in progress, and the entry is removed once that load reports.
     */
    private static final HashMap<String, List<LoadCallback>> MAP_LOADING_MODULES = new HashMap<>();
    /**
     * Modules for which a background query saved newer bundle info while no load was waiting.
     * Callers read this and clear it.
     */
    private final List<String> pendingUpdateModule = Collections.synchronizedList(new ArrayList<>());


    /**
     * Maps a module to a clone of the BundleInfo that is currently running. The "common" entry
     * describes the bundle that booted the React instance, and other code reads it for traces and
     * for the fast path in loadCommonBundle.
     */
    private static final HashMap<String, BundleInfo> MAP_LOADED_BUNDLE_INFO = new HashMap<>();
    /**
     * Dev-branch modules that are already loaded. A repeated dev-mode load of one of these reports
     * success at once.
     */
    private static final List<String> LIST_LOADED_MODULE_FROM_BRANCH = new ArrayList<>();
    /**
     * React instances started in dev mode against a module's dev IP, keyed by module. A present
     * entry lets a later load succeed at once.
     */
    private static final HashMap<String, ReactInstanceManager> MAP_DEV_MODE_REACT_INSTANCE = new HashMap<>();
    private static final HashMap<String, YRNInstanceManager> MAP_DEV_MODE_YRN_REACT_INSTANCE = new HashMap<>();
    /**
     * Time in epoch milliseconds of each module's last successful query. A missing entry counts as
     * 0, so the first check is always overdue.
     */
    private static final HashMap<String, Long> MODULE_UPDATE_TIME = new HashMap<>();

    /**
     * Maps a module to its running biz instance and reference count. The concurrent map lets the
     * count and unload methods run from any thread.
     */
    private static final ConcurrentHashMap<String, BizInstanceInfo> MAP_LOADED_INSTANCE = new ConcurrentHashMap<>();


    /**
     * 1000 * 60 * 5 = 300000 ms. A module queried successfully within the last five minutes is not
     * queried again while its cached or loaded bundle can be used.
     */
    private static final long UPDATE_INTERVAL = 1000 * 60 * 5;

    /**
     * Main-looper handler. Instance creation and business JS loading are posted here, and reset
     * drops whatever is still queued.
     */
    private Handler mainHandler;
    private BundleConfig config;
    private BundleManagerDelegate delegate;
    /**
     * Root folder for downloads and built-in installs. It is switched between release/test and
     * dev_branch by changRootCachePath, and each request captures the value it started with.
     */
    private String rootCachePath;

    /**
     * Volatile because it is written from the delegate's success callback and read when posted
     * runnables run on the main thread.
     */
    private volatile ReactInstanceManager reactInstanceManager;
    /**
     * Set together with reactInstanceManager once the common bundle boots. loadBundle treats null
     * as "common not loaded yet".
     */
    private YRNInstanceManager yrnInstanceManager;

    private BundleNetService bundleNetService;
    private DevModeInfoManager devModeInfoManager;

    private OnForceReloadListener onForceReloadListener;

    private RequestHelper requestHelper;

    /**
     * The holder class gives lazy, thread-safe creation without locking on each call.
     */
    public static BundleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BundleManager() {
    }

    /**
     * Must be called before any load. If a config check fails, an IllegalArgumentException is
     * thrown after the config field has been assigned but before the handler and services exist.
     */
    public void init(@NonNull BundleConfig config) {
        this.config = config;
        checkConfig(config);
        this.mainHandler = new Handler(Looper.getMainLooper());
        BundleLog.enableLog(config.isEnableLog());
        BundleNetServiceFactory.init(config);
        this.bundleNetService = BundleNetServiceFactory.getService();

        // The environment picks the cache subfolder, so test and release bundles never share
        // files.
        String env = config.isTestEnv() ? "test" : "release";
        changRootCachePath(config, env);
        BundleStorageManager.getInstance().init();
        requestHelper = new RequestHelper(config, bundleNetService);
        devModeInfoManager = new DevModeInfoManagerImpl();

        // Clears the loaded-bundle records and the pending list, but not MAP_LOADED_INSTANCE or
        // the React managers, so instances from an earlier init remain reachable.
        MAP_LOADED_BUNDLE_INFO.clear();
        pendingUpdateModule.clear();
    }

    /**
     * Throws IllegalArgumentException for a null config, a missing Application, a MaxApiLevel of 0
     * or less, or an MMKV root dir that is still empty, which means MMKV has not been initialised.
     */
    private void checkConfig(BundleConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("BundleConfig can not be null !");
        }
        if (config.getApplication() == null) {
            throw new IllegalArgumentException("please set Application first !");
        }
        if (config.getMaxApiLevel() <= 0) {
            throw new IllegalArgumentException("please set MaxApiLevel !");
        }

        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            throw new IllegalArgumentException("please init MMKV first !");
        }
    }

    public BundleConfig getConfig() {
        return config;
    }

    /**
     * Only the net service is told about the new config, and only when it is a
     * BundleNetServiceImpl. Nothing else that received the old config during init is updated here.
     */
    public void updateConfig(BundleConfig config) {
        this.config = config;
        onConfigChanged(config);
    }

    private void onConfigChanged(BundleConfig config) {
        if (this.bundleNetService instanceof BundleNetServiceImpl) {
            ((BundleNetServiceImpl) this.bundleNetService).updateConfig(config);
        }
    }

    /**
     * Builds <cacheDir>/yrn_bundles/<env>, for example <cacheDir>/yrn_bundles/test. On API 26+ the
     * parent yrn_bundles folder is marked as a cache behavior group, so the system clears its
     * files together rather than one by one. An IOException is only logged.
     */
    private void changRootCachePath(BundleConfig config, String env) {
        rootCachePath = config.getApplication().getCacheDir().getAbsolutePath() + File.separator + "yrn_bundles" + File.separator + env;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String path = config.getApplication().getCacheDir().getAbsolutePath() + File.separator + "yrn_bundles";
                StorageManager sm = config.getApplication().getSystemService(StorageManager.class);
                sm.setCacheBehaviorGroup(new File(path), true);
            } catch (IOException e) {
                BundleLog.d(TAG, "setCacheBehaviorGroup:" + e.getMessage());
            }
        }
    }

    /**
     * Needed before any load. loadCommonBundle fails without it, and initReactInstance calls it on
     * the main thread to create instances.
     */
    public void setDelegate(BundleManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the live synchronized list, not a copy; iterating it needs the list's own lock.
     */
    public List<String> getPendingUpdateModule() {
        return pendingUpdateModule;
    }

    public void clearPendingUpdateModule() {
        pendingUpdateModule.clear();
    }

    /**
     * Returns the live static map, a plain HashMap written from several callbacks.
     */
    public HashMap<String, BundleInfo> getLoadedBundleInfoMap() {
        return MAP_LOADED_BUNDLE_INFO;
    }


    public ConcurrentHashMap<String, BizInstanceInfo> getMapLoadedInstance() {
        return MAP_LOADED_INSTANCE;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public HashMap<String, ReactInstanceManager> getDevModeReactInstanceManagerMap() {
        return MAP_DEV_MODE_REACT_INSTANCE;
    }

    public DevModeInfoManager getDevModeInfoManager() {
        return devModeInfoManager;
    }

    public void setBundleTraceListener(BundleTraceListener listener) {
        BundleTraceManager.getInstance().setBundleTraceListener(listener);
    }

    public void setOnForceReloadListener(OnForceReloadListener onForceReloadListener) {
        this.onForceReloadListener = onForceReloadListener;
    }

    /**
     * Boots the single React instance from the common bundle. The source is tried in this order:
     * dev IP, dev branch, an instance already running, the built-in bundle when it is newer, then
     * the cache or the network. The outcome reaches the caller through
     * notifyLoadingModuleCallbacks, never through a return value.
     */
    public void loadCommonBundle(LoadCallback callback) {
        BundleLog.d(TAG, "BundleManager.loadCommonBundle");
        final String module = "common";

        // onLoadStart fires even when this call only joins a load that is already running.
        if (callback != null) {
            callback.onLoadStart();
        }

        // Returns true when another call is already loading "common"; this callback is queued and
        // will be answered when that load finishes.
        boolean isLoading = addLoadingModuleCallback(module, callback);
        if (isLoading) {
            return;
        }

        //---------dev mode load commonBundle---------------------------------------------------
        if (config.isDevMode()) {
            DevModeInfo devModeInfo = devModeInfoManager.getDevModeInfo(module);
            if (devModeInfo != null) {
                if (!TextUtils.isEmpty(devModeInfo.getIp())) {
                    ReactInstanceManager devModeReactInstanceManager = MAP_DEV_MODE_REACT_INSTANCE.get(module);
                    // A dev instance already exists, so waiters succeed at once with a null bundle
                    // path.
                    if (devModeReactInstanceManager != null) {
                        notifyLoadingModuleCallbacks(module, true, null, null);
                    } else {
                        doLoadCommonBundleForDevMode(devModeInfo);
                    }
                    return;
                } else if (!TextUtils.isEmpty(devModeInfo.getBranch())) {
                    if (LIST_LOADED_MODULE_FROM_BRANCH.contains(module)) {
                        notifyLoadingModuleCallbacks(module, true, null, null);
                        return;
                    }

                    // Switches the shared root path to dev_branch, so branch downloads are kept
                    // apart. The switch stays in effect for every module until a non-dev load
                    // switches it back.
                    String env = "dev_branch";
                    changRootCachePath(config, env);

                    String branch = devModeInfo.getBranch();
                    BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, branch);
                    RequestHelper.BundleRequestCallback bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                        @Override
                        public void onSuccess(@Nullable BundleInfo bundleInfo) {
                            if (bundleInfo != null) {
                                initReactInstanceForReleaseMode(bundleInfo);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            notifyLoadingModuleCallbacks(module, false, null, errorMessage);
                        }
                    };
                    // The branch request goes through requestCommonBundleInfo, which uses the
                    // dev-branch cache as the previous version because isModuleDevBranch("common")
                    // is true here.
                    requestCommonBundleInfo(bundleRequest, bundleRequestCallback);
                    return;
                }
            }
        }
        //---------dev mode load commonBundle END-----------------------------------------------

        String env = config.isTestEnv() ? "test" : "release";
        changRootCachePath(config, env);

        // Fast path: the instance is already booted and the common path is known, so waiters
        // succeed at once and nothing is queried.
        if (yrnInstanceManager != null) {
            BundleInfo commonBundleInfo = MAP_LOADED_BUNDLE_INFO.get(module);
            String commonBundlePath = commonBundleInfo != null ? commonBundleInfo.getBundlePath() : null;
            if (!TextUtils.isEmpty(commonBundlePath) && reactInstanceManager != null) {
                notifyLoadingModuleCallbacks(module, true, commonBundlePath, null);
                return;
            }
        }


        BundleTraceManager.getInstance().traceEvent(new TraceEvent(10, "加载bundle", null, module));

        // Without a delegate no instance can be created, so every waiter fails.
        if (delegate == null) {
            notifyLoadingModuleCallbacks(module, false, null, "delegate must be set before call loadCommonBundle()");
            BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "BuiltinBundleInfo for " + module + " can not be null", null, module));
            return;
        }

        // With built-in bundles disabled, only the cache or the network is used.
        if (!config.isEnableBuiltinBundle()) {
            doLoadCommonBundle();
            return;
        }

        // For common, a missing built-in bundle is a hard failure. loadBundle instead falls back
        // to the cache for business modules.
        BundleManagerDelegate.BuiltinBundleInfo builtinBundleInfo = delegate.getBuiltinBundleInfo(module);
        if (builtinBundleInfo == null) {
            notifyLoadingModuleCallbacks(module, false, null, "BuiltinBundleInfo for " + module + " can not be null");
            BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "BuiltinBundleInfo for " + module + " can not be null", null, module));
            return;
        }
        BundleInfo builtinBundleInfo2 = BundleInfo.toBundleInfo(builtinBundleInfo);

        // The built-in bundle recorded on an earlier launch; null means none has been installed
        // yet.
        BundleInfo preBuiltinBundleInfo = BundleCacheService.getInstance().getBuiltinBundleInfo(module);

        if (preBuiltinBundleInfo == null) {
            //  没有加载过内置报
            RequestHelper.BundleRequestCallback bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                @Override
                public void onSuccess(BundleInfo bundleInfo) {
                    // The installed result is ignored here; doLoadCommonBundle reads the cache
                    // again to boot.
                    doLoadCommonBundle();
                }

                @Override
                public void onFailure(String errorMessage) {
                    // Waiters are failed first, then a network query with no callback runs, so its
                    // result only updates the cache and pendingUpdateModule.
                    notifyLoadingModuleCallbacks(module, false, null, errorMessage);
                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, null, module));

                    //加载内置包失败，则查询一次网络
                    BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, null);
                    requestCommonBundleInfo(bundleRequest, null);
                }
            };
            loadBuiltInBundle(builtinBundleInfo2, bundleRequestCallback);
        } else {
            // A positive result means the shipped built-in bundle is newer than the one recorded
            // before. It is reinstalled only if it is also newer than the cached bundle; otherwise
            // the cache wins.
            int diff = builtinBundleInfo2.compareTo(preBuiltinBundleInfo);
            if (diff > 0) {
                int diff2 = builtinBundleInfo2.compareTo(BundleCacheService.getInstance().getBundleInfo(module));
                if (diff2 > 0) {
                    //  最新的内置包版本高于之前加载的，需要重新加载
                    RequestHelper.BundleRequestCallback bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                        @Override
                        public void onSuccess(BundleInfo bundleInfo) {
                            doLoadCommonBundle();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            notifyLoadingModuleCallbacks(module, false, null, errorMessage);
                            BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, null, module));

                            //加载内置包失败，则查询一次网络
                            BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, null);
                            requestCommonBundleInfo(bundleRequest, null);
                        }
                    };
                    loadBuiltInBundle(builtinBundleInfo2, bundleRequestCallback);
                } else {
                    //  本地缓存包更高， 直接使用
                    doLoadCommonBundle();
                }
            } else {
                //  内置包相同或过低，直接使用本地缓存
                doLoadCommonBundle();
            }
        }
    }

    /**
     * If a cached bundle exists, it boots from that at once, and the query then runs with a null
     * callback as a background refresh. With no cache, the query carries a callback and boots from
     * the downloaded bundle.
     */
    private void doLoadCommonBundle() {
        final String module = "common";

        BundleInfo cachedBundleInfo = BundleCacheService.getInstance().getBundleInfo(module);

        // A null callback tells requestCommonBundleInfo to treat any newer result as a pending
        // update instead of booting from it.
        RequestHelper.BundleRequestCallback bundleRequestCallback = null;
        if (cachedBundleInfo != null) {
            // load commonBundle
            initReactInstanceForReleaseMode(cachedBundleInfo);

            // Traced as successful as soon as the boot is requested, before the instance actually
            // exists.
            BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", null, cachedBundleInfo));
        } else {
            bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                @Override
                public void onSuccess(@Nullable BundleInfo bundleInfo) {
                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", null, module));
                    if (bundleInfo != null) {
                        initReactInstanceForReleaseMode(bundleInfo);
                    }
                }

                @Override
                public void onFailure(String message) {
                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, message, null, module));
                    notifyLoadingModuleCallbacks(module, false, null, message);
                }
            };
        }

        // create bundle request
        BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, null);
        requestCommonBundleInfo(bundleRequest, bundleRequestCallback);
    }

    /**
     * Boots a dev-support instance that takes JS from the dev IP, using the common bundle file as
     * its initial bundle. Waiters are keyed by devModeInfo's module, which may be a business
     * module when called from loadBundle.
     */
    private void doLoadCommonBundleForDevMode(final DevModeInfo devModeInfo) {
        final String module = "common";
        BundleInfo cachedBundleInfo = BundleCacheService.getInstance().getBundleInfo(module);

        RequestHelper.BundleRequestCallback bundleRequestCallback = null;
        if (cachedBundleInfo != null) {
            String bundlePath = cachedBundleInfo.getBundlePath();
            // Appends the entry file name, giving <bundlePath>/index.android.bundle.
            bundlePath += File.separator + "index.android.bundle";
            initReactInstanceWithDevModeIp(bundlePath, devModeInfo);
        } else {
            bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                @Override
                public void onSuccess(@Nullable BundleInfo bundleInfo) {
                    if (bundleInfo == null) {
                        return;
                    }
                    String bundlePath = bundleInfo.getBundlePath();
                    bundlePath += File.separator + "index.android.bundle";
                    initReactInstanceWithDevModeIp(bundlePath, devModeInfo);
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (devModeInfo != null) {
                        notifyLoadingModuleCallbacks(devModeInfo.getModule(), false, null, errorMessage);
                    }
                }
            };
        }

        // create bundle request
        BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, null);
        requestCommonBundleInfo(bundleRequest, bundleRequestCallback);
    }


    /**
     * Fails the waiters early if the entry file is missing. Otherwise it creates the instance on
     * the main thread and, on success, publishes the managers and this bundle's API levels and
     * idMap version as the globals that business bundles are checked against.
     */
    private void initReactInstanceForReleaseMode(@NonNull final BundleInfo bundleInfo) {
        final String module = bundleInfo.getModule();
        // For example, a bundle path of <root>/common gives <root>/common/index.android.bundle.
        final String bundlePath = bundleInfo.getBundlePath() + File.separator + "index.android.bundle";

        try {
            File bundleFile = new File(bundlePath);
            if (!bundleFile.exists()) {
                notifyLoadingModuleCallbacks(module, false, bundlePath, "file is not exist");
                return;
            }
        } catch (Exception e) {
            notifyLoadingModuleCallbacks(module, false, bundlePath, "file is not exist");
            return;
        }

        initReactInstance(bundlePath, false, null, new Callback<ReactInstanceManager, YRNInstanceManager>() {
            @Override
            public void onSuccess(ReactInstanceManager reactManager, YRNInstanceManager yrnManager) {
                MAP_LOADED_BUNDLE_INFO.put(module, bundleInfo.clone());
                if (isModuleDevBranch(module)) {
                    LIST_LOADED_MODULE_FROM_BRANCH.add(module);
                }

                // These globals are what loadBundle compares a business bundle's
                // maxCommonJSApiLevel and moduleIdMapVersion against.
                BundleGlobal.CURRENT_MAX_NATIVE_API_LEVEL = bundleInfo.getMaxNativeApiLevel();
                BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL = bundleInfo.getMaxCommonJSApiLevel();
                BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION = bundleInfo.getModuleIdMapVersion();

                // Both managers are set before the waiters are notified, so a waiting loadBundle
                // sees yrnInstanceManager as non-null.
                reactInstanceManager = reactManager;
                yrnInstanceManager = yrnManager;
                notifyLoadingModuleCallbacks(module, true, bundlePath, null);
            }

            @Override
            public void onFailure(String errorMessage) {
                notifyLoadingModuleCallbacks(module, false, null, errorMessage);
            }
        });
    }

    private void initReactInstanceWithDevModeIp(final String bundlePath, DevModeInfo devModeInfo) {
        if (devModeInfo == null) {
            return;
        }
        final String module = devModeInfo.getModule();
        // Passes enableDevSupport=true together with the IP. On success the manager goes into the
        // dev map only, not into reactInstanceManager.
        initReactInstance(bundlePath, true, devModeInfo.getIp(), new Callback<ReactInstanceManager, YRNInstanceManager>() {
            @Override
            public void onSuccess(ReactInstanceManager reactManager, YRNInstanceManager yrnManager) {
                MAP_DEV_MODE_REACT_INSTANCE.put(module, reactManager);
                notifyLoadingModuleCallbacks(module, true, bundlePath, null);
            }

            @Override
            public void onFailure(String errorMessage) {
                notifyLoadingModuleCallbacks(module, false, null, errorMessage);
            }
        });
    }


    /**
     * Posts to the main thread, where the delegate builds the instance. The delegate's callback is
     * then forwarded; a null callback is allowed and simply drops the result.
     */
    private void initReactInstance(final String bundlePath, final boolean enableDevSupport, final String ip, final Callback<ReactInstanceManager, YRNInstanceManager> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The delegate must be non-null here; the dev-mode paths reach this without the
                // null check that loadCommonBundle makes later.
                delegate.getInstanceWithBundleUrl(bundlePath, enableDevSupport, ip, new BundleManagerDelegate.Callback() {
                    @Override
                    public void onSuccess(ReactInstanceManager reactManager, YRNInstanceManager yrnManager) {
                        if (callback != null) {
                            callback.onSuccess(reactManager, yrnManager);
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorMessage);
                        }
                    }
                });
            }
        });
    }


    /**
     * 返回false表示可以继续执行，true表示其他线程正在执行
     *
     * @param module
     * @param callback
     * @return 返回值表示module是否已经开始加载，是则返回true，否则返回false
     */
    private boolean addLoadingModuleCallback(String module, LoadCallback callback) {
        // Example: call A for "common" finds an empty list, adds A, gets false and drives the
        // load. Call B then sees size 1, adds B, gets true and returns, and both are notified
        // together. A null callback adds nothing, so the next caller also starts its own load.
        synchronized (LOADING_LOCK) {
            List<LoadCallback> callbacks = MAP_LOADING_MODULES.get(module);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                MAP_LOADING_MODULES.put(module, callbacks);
            }


            // 若callbacks.size()>0，则表示之前已经有线程调用了loadBunale()，
            // 并且loadBundle()还未加载完成
            boolean isLoading = callbacks.size() > 0;
            // 将callback加入等待队列
            if (callback != null) {
                callbacks.add(callback);
            }
            return isLoading;
        }
    }

    /**
     * Removing the last waiter leaves an empty list, so the next caller starts a fresh load
     * instead of joining.
     */
    private void removeLoadingModuleCallback(String module, LoadCallback callback) {
        synchronized (LOADING_LOCK) {
            List<LoadCallback> callbacks = MAP_LOADING_MODULES.get(module);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Loads a business module into the running React instance, booting the common bundle first if
     * needed. The source is chosen in this order: dev IP, dev branch, a live biz instance, the
     * built-in bundle when it is newer, then the cache or the network.
     */
    public void loadBundle(final String module, final LoadCallback callback) {
        BundleLog.d(TAG, "BundleManager.loadBundle: " + module);
        if (callback != null) {
            callback.onLoadStart();
        }

        boolean isLoading = addLoadingModuleCallback(module, callback);
        if (isLoading) {
            return;
        }

        //---------dev mode load business bundle---------------------------------------------------
        if (config.isDevMode()) {
            DevModeInfo devModeInfo = devModeInfoManager.getDevModeInfo(module);
            if (devModeInfo != null) {
                if (!TextUtils.isEmpty(devModeInfo.getIp())) {
                    ReactInstanceManager devModeReactInstanceManager = MAP_DEV_MODE_REACT_INSTANCE.get(module);
                    if (devModeReactInstanceManager != null) {
                        notifyLoadingModuleCallbacks(module, true, null, null);
                    } else {
                        doLoadCommonBundleForDevMode(devModeInfo);
                    }
                    return;
                } else if (!TextUtils.isEmpty(devModeInfo.getBranch())) {
                    if (LIST_LOADED_MODULE_FROM_BRANCH.contains(module)) {
                        notifyLoadingModuleCallbacks(module, true, null, null);
                        return;
                    }
                    String env = "dev_branch";
                    changRootCachePath(config, env);
                    String branch = devModeInfo.getBranch();
                    // A fresh BundleInfo carrying only module and branch.
                    // requestBusinessBundleInfo swaps in the dev-branch cache entry, if any, as
                    // the previous version.
                    BundleInfo devBranchBundleInfo = new BundleInfo();
                    devBranchBundleInfo.setModule(module);
                    devBranchBundleInfo.setBranch(branch);
                    requestBusinessBundleInfo(devBranchBundleInfo, callback);
                    return;
                }
            }
        }
        //---------dev mode load business bundle END-----------------------------------------------


        String env = config.isTestEnv() ? "test" : "release";
        changRootCachePath(config, env);


        // May be null even when an instance exists, for example after init cleared the map, so the
        // reported path can be null.
        BundleInfo bundleInfo = MAP_LOADED_BUNDLE_INFO.get(module);

        // A live instance answers at once. Example: last query at 1,000,000 ms and now 1,200,000
        // gives 200,000 ≤ 300,000, so no query; at 1,400,000 the gap is 400,000, so a background
        // query runs.
        BizInstanceInfo bizInstanceInfo = MAP_LOADED_INSTANCE.get(module);
        if (bizInstanceInfo != null) {
            YRNBizInstance instance = bizInstanceInfo.getInstance();
            if (instance != null && instance.hasInstanceCreated()) {
                notifyLoadingModuleCallbacks(module, true, bundleInfo != null ? bundleInfo.getBundlePath() : null, null);
                Long updateTime = MODULE_UPDATE_TIME.get(module);
                if (updateTime == null) {
                    updateTime = 0L;
                }
                long currentTime = System.currentTimeMillis();
                if (currentTime - updateTime > UPDATE_INTERVAL) {
                    // With bundleInfo null this does nothing, since requestBusinessBundleInfo
                    // returns on null input.
                    requestBusinessBundleInfo(bundleInfo, null);
                }
                return;
            }
        }


        // Captured before common is loaded, so traces logged from this call may carry null even
        // after the boot succeeds.
        BundleInfo loadedCommonBundleInfo = MAP_LOADED_BUNDLE_INFO.get("common");
        if (yrnInstanceManager == null) {
            // Common is not booted: load it first, queued under the "common" key. This module's
            // waiters are answered only from inside this callback or from the request it starts.
            loadCommonBundle(new LoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadSuccess(String bundlePath) {
                    BundleInfo temp = BundleCacheService.getInstance().getBundleInfo(module);
                    BundleInfo bundleInfo2 = null;
                    boolean requestBundleInfo = false;
                    // The cache is usable only if the booted common bundle meets it. Example: a
                    // global maxCommonJSApiLevel of 3 against a cached requirement of 4, or
                    // differing idMap versions, forces a new query that carries the callback.
                    if (temp == null) {
                        requestBundleInfo = true;
                        bundleInfo2 = new BundleInfo();
                        bundleInfo2.setModule(module);
                    } else {
                        if (BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL < temp.getMaxCommonJSApiLevel()) {
                            requestBundleInfo = true;
                            bundleInfo2 = new BundleInfo();
                            bundleInfo2.setModule(module);
                        } else if (!TextUtils.equals(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION, temp.getModuleIdMapVersion())) {
                            //  common.idMap版本号不同，需要更新
                            requestBundleInfo = true;
                            bundleInfo2 = new BundleInfo();
                            bundleInfo2.setModule(module);
                        } else {
                            bundleInfo2 = temp;
                            loadBusinessJsBundle(bundleInfo2);
                            BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", loadedCommonBundleInfo, bundleInfo2));
                        }
                    }
                    // Clears the branch so the query targets the default channel. When the cached
                    // object was reused, this changes that object too.
                    bundleInfo2.setBranch(null);
                    // The callback is passed only when the cache was unusable. Otherwise the
                    // cached load answers the waiters, and this query is an unthrottled refresh.
                    LoadCallback bundleCallback = requestBundleInfo ? callback : null;
                    requestBusinessBundleInfo(bundleInfo2, bundleCallback);
                }

                @Override
                public void onLoadFailure(String errorMessage) {
                    BundleLog.d(TAG, "load common bundle:onLoadFailure:" + errorMessage);
                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, loadedCommonBundleInfo, module));
                    // Reports the failure to SPM stats before failing the waiters.
                    SpmStatUtil.onTouchSpm("rh_spm_b_error", "onFailure", "793", "class:BundleManager, method:loadBundle, module:" + module + ", message:" + errorMessage);
                    notifyLoadingModuleCallbacks(module, false, null, "load common bundle:onLoadFailure:" + errorMessage);
                }
            });
        } else {
            // Common is already booted. With built-in bundles off or missing for this module, it
            // falls back to cache-or-network.
            if (!config.isEnableBuiltinBundle()) {
                doLoadBusinessBundle(module, callback);
                return;
            }
            BundleManagerDelegate.BuiltinBundleInfo builtinBundleInfo = delegate.getBuiltinBundleInfo(module);
            if (builtinBundleInfo == null) {
                doLoadBusinessBundle(module, callback);
                return;
            }

            BundleInfo builtinBundleInfo2 = BundleInfo.toBundleInfo(builtinBundleInfo);
            BundleInfo preBuiltinBundleInfo = BundleCacheService.getInstance().getBuiltinBundleInfo(module);

            // First install of this module's built-in bundle. The install callback checks the
            // result against the common globals before loading it.
            if (preBuiltinBundleInfo == null) {
                //  没有加载过内置报
                RequestHelper.BundleRequestCallback bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                    @Override
                    public void onSuccess(@Nullable BundleInfo bundleInfo2) {
                        if (bundleInfo2 == null) {
                            return;
                        }
                        // Rejects a bundle that needs a higher common JS API level than the booted
                        // common bundle offers.
                        if (BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL < bundleInfo2.getMaxCommonJSApiLevel()) {
                            BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "加载的common bundle maxCommonJSApiLevel过小", loadedCommonBundleInfo, bundleInfo2));
                            notifyLoadingModuleCallbacks(bundleInfo2.getModule(), false, null, "加载的common bundle maxCommonJSApiLevel过小");
                            return;
                        }

                        // Rejects a bundle built against a different common idMap version; both
                        // values must be equal, with null equal only to null.
                        if (!TextUtils.equals(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION, bundleInfo2.getModuleIdMapVersion())) {
                            BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "moduleIdMapVersion不一致", loadedCommonBundleInfo, bundleInfo2));
                            notifyLoadingModuleCallbacks(bundleInfo2.getModule(), false, null, "moduleIdMapVersion不一致");
                            return;
                        }

                        loadBusinessJsBundle(bundleInfo2);
                        BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", loadedCommonBundleInfo, bundleInfo2));
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, loadedCommonBundleInfo, module));
                        notifyLoadingModuleCallbacks(builtinBundleInfo2.getModule(), false, null, errorMessage);
                    }
                };
                loadBuiltInBundle(builtinBundleInfo2, bundleRequestCallback);
                // Runs alongside the install with no callback, so a newer network version only
                // lands in the cache and pendingUpdateModule.
                requestBusinessBundleInfo(builtinBundleInfo2, null);
            } else {
                // Same version rule as for common: reinstall only when the built-in bundle beats
                // both the recorded built-in and the cached bundle.
                int diff = builtinBundleInfo2.compareTo(preBuiltinBundleInfo);
                if (diff > 0) {
                    int diff2 = builtinBundleInfo2.compareTo(BundleCacheService.getInstance().getBundleInfo(module));
                    if (diff2 > 0) {
                        //  最新的内置包版本高于之前加载的，需要重新加载
                        RequestHelper.BundleRequestCallback bundleRequestCallback = new RequestHelper.BundleRequestCallback() {
                            @Override
                            public void onSuccess(@Nullable BundleInfo bundleInfo2) {
                                if (bundleInfo2 == null) {
                                    return;
                                }
                                if (BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL < bundleInfo2.getMaxCommonJSApiLevel()) {
                                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "加载的common bundle maxCommonJSApiLevel过小", loadedCommonBundleInfo, bundleInfo2));
                                    notifyLoadingModuleCallbacks(bundleInfo2.getModule(), false, null, "加载的common bundle maxCommonJSApiLevel过小");
                                    return;
                                }

                                if (!TextUtils.equals(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION, bundleInfo2.getModuleIdMapVersion())) {
                                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, "moduleIdMapVersion不一致", loadedCommonBundleInfo, bundleInfo2));
                                    notifyLoadingModuleCallbacks(bundleInfo2.getModule(), false, null, "moduleIdMapVersion不一致");
                                    return;
                                }
                                loadBusinessJsBundle(bundleInfo2);
                                BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", loadedCommonBundleInfo, bundleInfo2));
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, loadedCommonBundleInfo, module));
                                notifyLoadingModuleCallbacks(builtinBundleInfo2.getModule(), false, null, errorMessage);
                            }
                        };
                        loadBuiltInBundle(builtinBundleInfo2, bundleRequestCallback);
                        requestBusinessBundleInfo(builtinBundleInfo2, null);
                    } else {
                        //  本地缓存包更高， 直接使用
                        doLoadBusinessBundle(module, callback);
                    }
                } else {
                    //  内置包相同或过低，直接使用本地缓存
                    doLoadBusinessBundle(module, callback);
                }
            }

        }
    }


    /**
     * The cache is used under the same JS API level and idMap rules as in loadBundle. When the cache
     * was not usable, the query always runs and carries the callback; otherwise it is throttled by
     * UPDATE_INTERVAL.
     */
    private void doLoadBusinessBundle(final String module, LoadCallback callback) {
        BundleLog.d(TAG, "BundleManager.doLoadBundle:" + module);

        BundleInfo cachedBundleInfo = BundleCacheService.getInstance().getBundleInfo(module);
        BundleInfo bundleInfo = null;

        boolean requestBundleInfo = false;
        if (cachedBundleInfo == null) {
            requestBundleInfo = true;
            bundleInfo = new BundleInfo();
            bundleInfo.setModule(module);
        } else {
            if (BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL < cachedBundleInfo.getMaxCommonJSApiLevel()) {
                requestBundleInfo = true;
                bundleInfo = new BundleInfo();
                bundleInfo.setModule(module);
            } else if (!TextUtils.equals(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION, cachedBundleInfo.getModuleIdMapVersion())) {
                //  common.idMap版本号不同，需要更新
                requestBundleInfo = true;
                bundleInfo = new BundleInfo();
                bundleInfo.setModule(module);
            } else {
                bundleInfo = cachedBundleInfo;

                loadBusinessJsBundle(bundleInfo);
                BundleInfo loadedCommonBundleInfo = MAP_LOADED_BUNDLE_INFO.get("common");
                BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", loadedCommonBundleInfo, bundleInfo));
            }
        }
        // Clears the branch so the query below targets the default channel.
        bundleInfo.setBranch(null);

        LoadCallback bundleCallback = null;
        if (requestBundleInfo) {
            bundleCallback = callback;
        }

        // Example: with requestBundleInfo false, last update 0 and now positive, the gap exceeds
        // 300,000 and a refresh runs. Within five minutes of a query nothing is sent.
        Long updateTime = MODULE_UPDATE_TIME.get(module);
        if (updateTime == null) {
            updateTime = 0L;
        }
        long currentTime = System.currentTimeMillis();
        if (requestBundleInfo || (currentTime - updateTime) > UPDATE_INTERVAL) {
            requestBusinessBundleInfo(bundleInfo, bundleCallback);
        }
    }


    /**
     * 加载业务
     */
    private void loadBusinessJsBundle(@NonNull final BundleInfo bundleInfo) {
        BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + bundleInfo.getModule());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String module = bundleInfo.getModule();

                // Checked when the runnable executes rather than when it was posted, because reset
                // may have cleared the manager in between.
                if (reactInstanceManager == null) {
                    BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + module + ": reactInstanceManager == null");
                    notifyLoadingModuleCallbacks(module, false, null, "ReactContext == null");
                    LockHelper.unlockModule(module);
                    return;
                }

                ReactContext context = reactInstanceManager.getCurrentReactContext();
                if (context == null) {
                    BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + module + ": ReactContext == null");
                    notifyLoadingModuleCallbacks(module, false, null, "ReactContext == null");
                    LockHelper.unlockModule(module);
                    return;
                }

                if (context.getCatalystInstance() == null) {
                    BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + module + ": CatalystInstance == null");
                    notifyLoadingModuleCallbacks(module, false, null, "CatalystInstance == null");
                    LockHelper.unlockModule(module);
                    return;
                }

                String bundlePath = bundleInfo.getBundlePath();
                bundlePath += File.separator + "index.android.bundle";

                try {
                    File bundleFile = new File(bundlePath);
                    if (!bundleFile.exists()) {
                        notifyLoadingModuleCallbacks(module, false, bundlePath, "file is not exist");
                        LockHelper.unlockModule(module);
                        return;
                    }
                } catch (Exception e) {
                    notifyLoadingModuleCallbacks(module, false, bundlePath, "file is not exist");
                    LockHelper.unlockModule(module);
                    return;
                }


                // Loads the bundle straight from the file path.
                final JSBundleLoader loader = JSBundleLoader.createFileLoader(bundlePath);

                final WritableMap args = Arguments.createMap();
                // The options map is empty.
                final YRNOptionsConfig optionsConfig = new YRNOptionsConfig(2, args);

                if (yrnInstanceManager != null) {
                    // put replaces any earlier BizInstanceInfo for this module with a new one
                    // carrying its own count; the earlier instance is not destroyed here.
                    YRNBizInstance instance = yrnInstanceManager.initBizInstance(loader, optionsConfig);

                    BizInstanceInfo instanceInfo = new BizInstanceInfo();
                    instanceInfo.setModule(module);
                    instanceInfo.setInstance(instance);
                    MAP_LOADED_INSTANCE.put(module, instanceInfo);

                    // Records a clone, so later changes to the caller's BundleInfo do not alter
                    // what is recorded as running.
                    MAP_LOADED_BUNDLE_INFO.put(module, bundleInfo.clone());
                    if (isModuleDevBranch(module)) {
                        LIST_LOADED_MODULE_FROM_BRANCH.add(module);
                    }
                    notifyLoadingModuleCallbacks(module, true, bundlePath, null);
                    BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + module + " success\nBundleInfo: " + bundleInfo);
                } else {

                    BundleLog.d(TAG, "BundleManager.loadBusinessJsBundle: " + module + ": yrnInstanceManager == null");
                    notifyLoadingModuleCallbacks(module, false, null, "yrnInstanceManager == null");
                }
                LockHelper.unlockModule(module);
            }
        });
    }


    /**
     * Answers every waiter for the module with the same result, on the thread that finishes the
     * load, then drops the entry so the next call starts a fresh load. The entry is removed even
     * when no callbacks were waiting.
     */
    private void notifyLoadingModuleCallbacks(final String module, boolean success, String bundlePath, String errorMessage) {
        synchronized (LOADING_LOCK) {
            List<LoadCallback> callbacks = MAP_LOADING_MODULES.get(module);
            if (callbacks != null && callbacks.size() > 0) {
                for (LoadCallback callback : callbacks) {
                    if (success) {
                        callback.onLoadSuccess(bundlePath);
                    } else {
                        callback.onLoadFailure(errorMessage);
                    }
                }
                callbacks.clear();
            }
            MAP_LOADING_MODULES.remove(module);
        }
    }


    /**
     * Internal two-value result used to hand the React and YRN managers back from the delegate.
     */
    private interface Callback<T, R> {

        void onSuccess(T t, R r);

        void onFailure(String errorMessage);
    }


    /**
     * 加载内置包
     */
    private void loadBuiltInBundle(BundleInfo bundleInfo2, RequestHelper.BundleRequestCallback callback) {
        BundleLog.d(TAG, "BundleManager.loadBuiltInBundle: " + bundleInfo2);

        requestHelper.loadBuiltInBundle(bundleInfo2, rootCachePath, callback);
    }


    /**
     * Picks the previous common version in this order: the dev-branch cache in branch mode,
     * otherwise the loaded info, then the cached info, then the built-in record. It is cloned
     * before the request so the request cannot change the stored object.
     */
    private void requestCommonBundleInfo(final BaseBundleRequest bundleRequest, @Nullable final RequestHelper.BundleRequestCallback callback) {
        BundleLog.d(TAG, "BundleManager.requestCommonBundleInfo: " + bundleRequest);
        final boolean isModuleDevBranch = isModuleDevBranch("common");
        BundleInfo preBundleInfo = null;
        if (isModuleDevBranch) {
            preBundleInfo = BundleCacheService.getInstance().getDevBranchBundleInfo("common");
        } else {
            preBundleInfo = MAP_LOADED_BUNDLE_INFO.get("common");
            if (preBundleInfo == null) {
                preBundleInfo = BundleCacheService.getInstance().getBundleInfo("common");
            }
            if (preBundleInfo == null) {
                preBundleInfo = BundleCacheService.getInstance().getBuiltinBundleInfo("common");
            }
        }
        if (preBundleInfo != null) {
            preBundleInfo = preBundleInfo.clone();
        }
        final BundleInfo commonBundleInfo = preBundleInfo;

        BundleTraceManager.getInstance().traceEvent(new TraceEvent(91, "查询bundle", commonBundleInfo, bundleRequest));
        // Captured so that a later changRootCachePath call cannot redirect where this response is
        // stored.
        final String requestRootCachePath = rootCachePath;
        requestHelper.requestBundleInfo(preBundleInfo, bundleRequest, requestRootCachePath, new RequestHelper.BundleRequestCallback() {
            @Override
            public void onSuccess(@Nullable BundleInfo newBundleInfo) {
                BundleLog.d(TAG, "BundleManager.requestCommonBundleInfo:onSuccess: \nBundleRequest:" + bundleRequest +"\nresponse:" + (newBundleInfo != null ? newBundleInfo : commonBundleInfo));
                BundleTraceManager.getInstance().traceEvent(new TraceEvent(910, "查询bundle成功", commonBundleInfo, bundleRequest));
                // A null result means no newer bundle; it returns here without calling the
                // callback.
                if (newBundleInfo == null) {
                    return;
                }
                // Points the new info at its folder under the captured root before saving, so
                // later loads read the right files.
                String cachePath = BundleCacheService.getInstance().getBundleCacheDirPath(newBundleInfo, requestRootCachePath);
                newBundleInfo.setBundlePath(cachePath);

                if (isModuleDevBranch) {
                    BundleCacheService.getInstance().saveDevBranchBundleInfo(newBundleInfo);
                } else {
                    BundleCacheService.getInstance().saveBundleInfo(newBundleInfo);
                }

                // With a callback the new bundle is booted by the caller. Without one it is only
                // recorded as pending, and strategy 2 also notifies the force-reload listener.
                if (callback != null) {
                    callback.onSuccess(newBundleInfo);
                } else {
                    pendingUpdateModule.add("common");
                    // update strategy 2 forces a reload
                    if (newBundleInfo.getUpdateStrategy() == 2) {
                        if (onForceReloadListener != null) {
                            onForceReloadListener.onForceReload(newBundleInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                BundleLog.d(TAG, LogHelper.errorMessage(BundleError.API_DATA_ERROR, "BundleManager.requestCommonBundleInfo:onFailure:\nBundleRequest:" + bundleRequest + "\nerrorMessage:" + errorMessage));
                BundleTraceManager.getInstance().traceEvent(new TraceEvent(911, errorMessage, commonBundleInfo, bundleRequest));
                SpmStatUtil.onTouchSpm("rh_spm_b_error", "onFailure", "1187", "class:BundleManager, method:requestCommonBundleInfo, module:" + (commonBundleInfo == null ? "null" : commonBundleInfo.getModule()) + ", message:" + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorMessage);
                }
            }
        });
    }



    /**
     * The LoadCallback is used only as a flag: a non-null one means load the new bundle or fail
     * the waiters queued under this module. A null one makes this a background refresh.
     */
    private void requestBusinessBundleInfo(final BundleInfo input, final LoadCallback callback) {
        BundleLog.d(TAG, "BundleManager.requestBusinessBundleInfo: " + input);
        if (input == null) {
            return;
        }
        final String module = input.getModule();
        final String branch = input.getBranch();
        final boolean isModuleDevBranch = isModuleDevBranch(module);

        BundleInfo preBundleInfo = input;
        // In branch mode the dev-branch cache replaces the input as the previous version; when
        // none exists yet and logging is on, a toast reports the download.
        if (isModuleDevBranch) {
            preBundleInfo = BundleCacheService.getInstance().getDevBranchBundleInfo(module);
            if (preBundleInfo == null) {
                if (config.isEnableLog()) {
                    Toast.makeText(config.getApplication(), "module:" + module + " branch:" + branch + " 正在下载", Toast.LENGTH_LONG).show();
                }
            }
        }

        BundleInfo commonBundleInfo = BundleManager.getInstance().getLoadedBundleInfoMap().get("common");
        if (commonBundleInfo != null) {
            commonBundleInfo = commonBundleInfo.clone();
        }
        final BundleInfo preBundleInfo2 = preBundleInfo;
        final BundleInfo commonBundleInfo2 = commonBundleInfo;
        BundleTraceManager.getInstance().traceEvent(new TraceEvent(91, "查询bundle", commonBundleInfo2, preBundleInfo));
        // The request is built from the input's module and branch, not from the swapped previous
        // version.
        BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, branch);
        final String requestRootCachePath = rootCachePath;
        requestHelper.requestBundleInfo(preBundleInfo2, bundleRequest, requestRootCachePath, new RequestHelper.BundleRequestCallback() {
            @Override
            public void onSuccess(@Nullable BundleInfo newBundleInfo) {
                BundleLog.d(TAG, "BundleManager.requestBusinessBundleInfo:onSuccess: \nBundleRequest:" + bundleRequest + "\nresponse:" + (newBundleInfo != null ? newBundleInfo : preBundleInfo2));
                BundleTraceManager.getInstance().traceEvent(new TraceEvent(910, "查询bundle成功", commonBundleInfo2, newBundleInfo));
                // No newer bundle: records the query time, which restarts the five-minute
                // throttle. In branch mode it loads the cached branch bundle.
                if (newBundleInfo == null) {
                    //  已经是最新版的bundle, 没有更新
                    MODULE_UPDATE_TIME.put(module, System.currentTimeMillis());

                    if (isModuleDevBranch) {
                        loadBusinessJsBundle(preBundleInfo2);
                    }
                } else {
                    String cachePath = BundleCacheService.getInstance().getBundleCacheDirPath(newBundleInfo, requestRootCachePath);
                    newBundleInfo.setBundlePath(cachePath);
                    if (isModuleDevBranch) {
                        BundleCacheService.getInstance().saveDevBranchBundleInfo(newBundleInfo);
                    } else {
                        BundleCacheService.getInstance().saveBundleInfo(newBundleInfo);
                    }

                    // Stamped with the time the response arrived, so loadBundle and
                    // doLoadBusinessBundle skip further queries for five minutes.
                    MODULE_UPDATE_TIME.put(newBundleInfo.getModule(), System.currentTimeMillis());

                    if (callback == null) {
                        pendingUpdateModule.add(module);
                        // update strategy 2 forces a reload
                        if (newBundleInfo.getUpdateStrategy() == 2) {
                            if (onForceReloadListener != null) {
                                onForceReloadListener.onForceReload(newBundleInfo);
                            }
                        }
                    } else {
                        loadBusinessJsBundle(newBundleInfo);
                        BundleTraceManager.getInstance().traceEvent(new TraceEvent(100, "加载bundle成功", commonBundleInfo2, newBundleInfo));
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                BundleLog.d(TAG, LogHelper.errorMessage(BundleError.API_DATA_ERROR, "BundleManager.requestBusinessBundleInfo:onFailure:\nBundleRequest:" + bundleRequest + "\nerrorMessage:" + errorMessage));
                BundleTraceManager.getInstance().traceEvent(new TraceEvent(911, errorMessage, commonBundleInfo2, bundleRequest));
                SpmStatUtil.onTouchSpm("rh_spm_b_error", "onFailure", "1289", "class:BundleManager, method:requestBusinessBundleInfo, module:" + module + ", message:" + errorMessage);
                // Waiters are failed only when a callback was given; a failed background refresh
                // leaves any load that is already running untouched.
                if (callback != null) {
                    BundleTraceManager.getInstance().traceEvent(new TraceEvent(101, errorMessage, commonBundleInfo2, bundleRequest));
                    notifyLoadingModuleCallbacks(module, false, null, "BundleManager.requestBusinessBundleInfo:onFailure:\nBundleRequest:" + bundleRequest + "\nerrorMessage:" + errorMessage);
                }
            }
        });
    }


    /**
     * True only in dev mode for a module whose dev info has a non-empty branch.
     */
    private boolean isModuleDevBranch(String module) {
        if (config.isDevMode()) {
            DevModeInfo devModeInfo = devModeInfoManager.getDevModeInfo(module);
            if (devModeInfo == null) {
                return false;
            } else if (!TextUtils.isEmpty(devModeInfo.getBranch())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Starts a background query for common; the result lands in the cache and pendingUpdateModule.
     * Before init there is no requestHelper, so it returns.
     */
    public void updateCommonBundle() {
        if (requestHelper == null) {
            return;
        }
        final String module = "common";
        final BaseBundleRequest bundleRequest = requestHelper.createBundleInfoRequest(module, null);
        requestCommonBundleInfo(bundleRequest, null);
    }

    private void updateBusinessBundle(@NonNull BundleInfo newBundleInfo) {
        requestBusinessBundleInfo(newBundleInfo, null);
    }


    /**
     * Returns null when the module has no biz instance.
     */
    @Nullable
    public YRNBizInstance getLoadedBizInstance(String module) {
        BizInstanceInfo bizInstanceInfo = MAP_LOADED_INSTANCE.get(module);
        if (bizInstanceInfo != null) {
            return bizInstanceInfo.getInstance();
        }
        return null;
    }

    /**
     * Ignored when the module is not loaded or the stored entry names a different module.
     */
    public void incrementModuleCount(@NonNull String module) {
        BizInstanceInfo bizInstanceInfo = MAP_LOADED_INSTANCE.get(module);
        if (bizInstanceInfo == null || !TextUtils.equals(bizInstanceInfo.getModule(), module)) {
            return;
        }
        bizInstanceInfo.incrementCount();
        BundleLog.d(TAG, "incrementModuleCount:" + bizInstanceInfo.getCount());
    }

    public void decrementModuleCount(@NonNull String module) {
        BizInstanceInfo bizInstanceInfo = MAP_LOADED_INSTANCE.get(module);
        if (bizInstanceInfo == null || !TextUtils.equals(bizInstanceInfo.getModule(), module)) {
            return;
        }

        // Example: a count of 1 drops to 0. With memoryMode 1 the instance is kept alive; with any
        // other mode, or no recorded bundle info, it is destroyed and its records are removed.
        int count = bizInstanceInfo.decrementCount();

        BundleLog.d(TAG, "decrementModuleCount:" + count);
        if (count <= 0) {
            int memoryMode = 0;
            BundleInfo bundleInfo = MAP_LOADED_BUNDLE_INFO.get(module);
            if (bundleInfo != null) {
                memoryMode = bundleInfo.getMemoryMode();
                if (memoryMode == 1) {
                    if (config != null && config.isTestEnv()) {
                        Toast.makeText(config.getApplication(), "module = " + module + ", count = 0 ,memoryMode = " + memoryMode, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }

            final YRNBizInstance instance = bizInstanceInfo.getInstance();
            if (instance != null) {
                instance.destroy(true);
            }
            MAP_LOADED_INSTANCE.remove(module);


            MAP_LOADED_BUNDLE_INFO.remove(module);

            if (isModuleDevBranch(module)) {
                LIST_LOADED_MODULE_FROM_BRANCH.remove(module);
            }

            if (config != null && config.isTestEnv()) {
                Toast.makeText(config.getApplication(), "module = " + module + ", count = 0 ,memoryMode = " + memoryMode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Destroys and forgets the module's instance whatever its reference count.
     */
    public void unloadBundle(String module) {
        BizInstanceInfo bizInstanceInfo = MAP_LOADED_INSTANCE.get(module);
        if (bizInstanceInfo == null || !TextUtils.equals(bizInstanceInfo.getModule(), module)) {
            return;
        }

        final YRNBizInstance instance = bizInstanceInfo.getInstance();
        if (instance != null) {
            instance.destroy(true);
        }
        MAP_LOADED_INSTANCE.remove(module);


        MAP_LOADED_BUNDLE_INFO.remove(module);

    }

    /**
     * Returns to the state before the common bundle loaded. Waiters queued in MAP_LOADING_MODULES
     * are discarded without being notified. MODULE_UPDATE_TIME and the dev-mode info are kept.
     */
    public void reset() {
        BundleLog.d(TAG, "reset");
        synchronized (LOADING_LOCK) {
            reactInstanceManager = null;
            yrnInstanceManager = null;
            MAP_LOADED_BUNDLE_INFO.clear();
            MAP_DEV_MODE_REACT_INSTANCE.clear();
            LIST_LOADED_MODULE_FROM_BRANCH.clear();
            MAP_LOADED_INSTANCE.clear();
            MAP_LOADING_MODULES.clear();
        }
        // Drops the posted instance-creation and JS-load runnables that have not yet run, so they
        // cannot run against the cleared state.
        mainHandler.removeCallbacksAndMessages(null);
        LoadTaskManager.getInstance().clearRequest();
        LockHelper.release();
        // Restores the common-level globals to 1 and "1" until the next common boot sets them
        // again.
        BundleGlobal.CURRENT_MAX_NATIVE_API_LEVEL = 1;
        BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL = 1;
        BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION = "1";

        pendingUpdateModule.clear();
    }

    /**
     * onLoadStart is called synchronously by the load call. Success or failure arrives once per
     * load, from the thread that finishes it.
     */
    public interface LoadCallback {

        void onLoadStart();

        void onLoadSuccess(String bundlePath);

        void onLoadFailure(String errorMessage);

    }

    public interface LoadCallback2 extends LoadCallback {

        void onLoadSuccess(YRNBizInstance instance);

    }

    /**
     * 强制更新监听
     */
    public interface OnForceReloadListener {
        /**
         * Called after a background query saves a bundle whose update strategy is 2.
         */
        void onForceReload(@NonNull BundleInfo bundleInfo);
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, once per class loader.
     */
    private static class InstanceHolder {
        private static final BundleManager INSTANCE = new BundleManager();
    }

}
