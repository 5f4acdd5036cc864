/*
 * Loads React Native bundles for one app: a common bundle whose instance lives in COMMON_INSTANCE,
 * and per-module business bundles created on top of it. Each loadBundle call is posted to the main
 * thread and then routed in order. An empty module means the common bundle, a module already
 * loading is merged with that load, and dev mode (dev server or dev branch) wins over release
 * loading. Otherwise the channel tries a built-in bundle, then the disk cache, then a network
 * request. A usable cache creates the instance at once and sends the network reply to the update
 * strategy; a cache miss waits for the reply to create it. Outcomes reach waiters through
 * notifyLoadingModuleCallbacks, keyed by module name.
 */
package com.xiaomi.mirn.channel.channel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.yrn.manager.YRNBizInstance;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.bundle.load.MiRNLoadTaskManager;
import com.xiaomi.mirn.bundle.load.MiRNLockHelper;
import com.xiaomi.mirn.bundle.net.MiRNBundleRequestHelper;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.channel.dev.MiRNDevModeInfoManager;
import com.xiaomi.mirn.channel.dev.MiRNDevSupport;
import com.xiaomi.mirn.channel.instance.MiRNInstanceHelper;
import com.xiaomi.mirn.channel.reload.MiRNRecycleReload;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.HashMap;

/**
 * COMMON_INSTANCE, MAP_LOADING_MODULES, LOADING_LOCK, mConfig, mAppName and mCommonModule come
 * from MiRNBaseChannel; COMMON_INSTANCE is replaced inside async callbacks, so methods re-read it
 * instead of keeping it.
 */
public class MiRNChannel extends MiRNBaseChannel {

    private final MiRNBundleRequestHelper mBundleRequestHelper;
    private final MiRNUpdateStrategy updateStrategy;
    private final MiRNDevSupport mDevSupport;
    private final MiRNInstanceHelper mInstanceHelper;
    /**
     * Reassigned before each load: a dev-branch load points it at the "dev_branch" root and the
     * next ordinary load resets it to the default root; request helpers read it at call time.
     */
    private String mRootCachePath;
    /**
     * Main-looper handler that runs every loadBundle; reset drops all of its pending posts, and
     * their callbacks are then never called.
     */
    protected Handler mainHandler;

    public MiRNChannel(final MiRNAppConfig config, final MiRNRecycleReload reloader) {
        mConfig = config;
        // Runs before any dereference of config, so a null config fails here rather than at
        // getAppName.
        Assertions.assertNotNull(config);
        mainHandler = new Handler(Looper.getMainLooper());
        mAppName = config.getAppName();
        mBundleRequestHelper = new MiRNBundleRequestHelper(mConfig);
        mRootCachePath = MiRNBundleUtils.getRootCachePath(mConfig);
        mAppName = config.getAppName();
        mCommonModule = config.getInfoProvider().getCommonModuleName();
        updateStrategy = new MiRNUpdateStrategy(this, reloader);
        // The instance helper gets an exception handler bound to this channel; the dev support
        // reuses the same helper, so it must be built first.
        mInstanceHelper = new MiRNInstanceHelper(mConfig, new MiRNModuleCallExceptionHandler(this));
        mDevSupport = new MiRNDevSupport(config, mInstanceHelper);
    }

    @Override
    public void loadBundle(final String module, final IMiRNLoadCallback callback) {
        // Returns at once and the callback never fires during this call; all routing happens later
        // on the main thread.
        mainHandler.post(() -> actualLoadBundle(module, callback));
    }

    private void actualLoadBundle(final String module, final IMiRNLoadCallback callback) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadBundle: " + module);
        // A null or empty module loads the common bundle, and the callback goes straight to
        // loadCommonBundle, which fires onLoadStart itself.
        if (TextUtils.isEmpty(module)) {
            loadCommonBundle(callback);
            return;
        }
        // onLoadStart fires even when the request is then merged into a load already under way.
        if (null != callback) {
            callback.onLoadStart();
        }
        // A true result ends this call, leaving the callback to whatever
        // notifyLoadingModuleCallbacks later runs for this module.
        if (addLoadingModuleCallback(module, callback)) {
            return;
        }

        // Dev mode has priority; when a dev server or dev branch handles the module, none of the
        // release steps below run.
        if (loadDevModeBundle(module, false)) {
            return;
        }

        // Recomputed because an earlier dev-branch load may have left the path on the dev-branch
        // root.
        mRootCachePath = MiRNBundleUtils.getRootCachePath(mConfig);
        MiRNCommonInstanceInfo commonInstanceInfo = COMMON_INSTANCE;
        // This value is read before any common load starts. The anonymous callback below reads
        // the freshly loaded value instead. doLoadBusinessBundleByCache also reads it again.
        MiRNBundleInfo LoadedCommonBundleInfo = getLoadedBundleInfo(mCommonModule);
        // In single full bundle mode a business module needs nothing beyond the common instance,
        // so its waiters succeed as soon as that instance exists; otherwise the caller's callback
        // goes to loadCommonBundle.
        if (isSingleFullBundle()) {
            if (commonInstanceInfo != null && !commonInstanceInfo.isNull()) {
                notifyLoadingModuleCallbacks(module, true, null, null);
            } else {
                loadCommonBundle(callback);
            }
            return;
        }

        // Reuses a live business instance: waiters get success with its bundle path, and an update
        // check runs with needCreate false, so the reply goes to the update strategy instead of
        // making a second instance.
        MiRNBizInstanceInfo bizInstanceInfo = getBizInstanceInfo(module);
        if (null != bizInstanceInfo) {
            YRNBizInstance instance = bizInstanceInfo.getInstance();
            MiRNBundleInfo bundleInfo = bizInstanceInfo.getBundleInfo();
            if (null != instance && instance.hasInstanceCreated()) {
                traceEvent(1100, "业务通道已经存在", LoadedCommonBundleInfo, bundleInfo);
                notifyLoadingModuleCallbacks(module, true,
                        bizInstanceInfo.getBundleInfo() != null ? bizInstanceInfo.getBundleInfo().getBundlePath() : null, null);
                requestBusinessBundleInfo(bundleInfo, false);
                return;
            }
        }

        // With the common instance ready the business load goes on directly; otherwise the common
        // bundle loads first and the business load is chained from its success.
        if (commonInstanceInfo != null && !commonInstanceInfo.isNull()) {
            loadBusinessBundleAfterLoadedCommonBundle(module, LoadedCommonBundleInfo);
        } else {
            traceEvent(1100, "开始加载common包", null, LoadedCommonBundleInfo);
            // This callback is not registered under the business module; failure of the common
            // load is forwarded to the module's waiters in onLoadFailure.
            loadCommonBundle(new IMiRNLoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadSuccess(String bundlePath) {
                    MiRNChannel.this.loadBusinessBundleAfterLoadedCommonBundle(module, getLoadedBundleInfo(mCommonModule));
                }

                @Override
                public void onLoadFailure(String errorMsg) {
                    MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadBundle: load common bundle onLoadFailure:" + errorMsg);
                    traceEvent(101, errorMsg, LoadedCommonBundleInfo, module);
                    notifyLoadingModuleCallbacks(module, false, null, "load common bundle:onLoadFailure:" + errorMsg);
                }

            });
        }
    }

    /**
     * A non-empty branch selects the branch cache, so for example a null branch looks up the
     * default cache. The cache counts only when both the info and its file on disk exist. On a hit
     * the instance is created now and the request only checks for updates; on a miss the request's
     * reply creates it.
     */
    private void doLoadCommonBundleByCache(String branch) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.doLoadCommonBundleByCache: branch:" + branch);
        boolean needCreateInstanceAfterRequest = false;
        MiRNBundleInfo bundleInfo = MiRNBundleCacheService.getInstance().getBundleInfo(mAppName, mCommonModule, !TextUtils.isEmpty(branch));
        if (bundleInfo == null || !MiRNFileUtils.isFileExist(bundleInfo.getBundlePathFileName())) {
            traceEvent(-22, "基础包无缓存", null, null);
            needCreateInstanceAfterRequest = true;
        } else {
            createCommonInstanceForReleaseMode(bundleInfo);
        }
        requestCommonBundleInfo(branch, needCreateInstanceAfterRequest);
    }

    /**
     * The cached business bundle is used only when the common bundle is loaded, its max common JS
     * API level is at least the business one, both module id map versions match and the file
     * exists. For example, common level 3 with business level 4 gives 3 < 4, a miss.
     */
    private void doLoadBusinessBundleByCache(String module, String branch) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.doLoadBusinessBundleByCache:module:" + module + ",branch:" + branch);
        boolean needCreateInstanceAfterRequest = false;
        MiRNBundleInfo bundleInfo = MiRNBundleCacheService.getInstance().getBundleInfo(mAppName, module, !TextUtils.isEmpty(branch));
        MiRNBundleInfo LoadedCommonBundleInfo = getLoadedBundleInfo(mCommonModule);
        if ((bundleInfo == null || LoadedCommonBundleInfo == null)
                || LoadedCommonBundleInfo.getMaxCommonJSApiLevel() < bundleInfo.getMaxCommonJSApiLevel()
                || !TextUtils.equals(LoadedCommonBundleInfo.getModuleIdMapVersion(), bundleInfo.getModuleIdMapVersion())
                || !MiRNFileUtils.isFileExist(bundleInfo.getBundlePathFileName())) {
            traceEvent(-22, "业务包无缓存", LoadedCommonBundleInfo, module);
            // On a miss the request carries a fresh info holding only the module, and the module's
            // update time is reset, so the helper has no previous version to compare with.
            bundleInfo = new MiRNBundleInfo();
            bundleInfo.setModule(module);
            mBundleRequestHelper.resetModuleUpdateTime(module);
            needCreateInstanceAfterRequest = true;

        } else {
            createBusinessInstanceForReleaseMode(bundleInfo);
            traceEvent(100, "加载业务包缓存", LoadedCommonBundleInfo, bundleInfo);
        }
        // Set on whichever info is sent, so the request targets the same branch the cache lookup
        // used.
        bundleInfo.setBranch(branch);
        requestBusinessBundleInfo(bundleInfo, needCreateInstanceAfterRequest);
    }

    private void requestCommonBundleInfo(String branch, final boolean needCreateInstanceAfterRequest) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.requestCommonBundleInfo:branch:" + branch + ",needCreateInstanceAfterRequest:" + needCreateInstanceAfterRequest);
        // The current common bundle info, or null before any common instance exists, is passed to
        // the helper as the previous version.
        MiRNBundleInfo preBundleInfo = COMMON_INSTANCE != null ? COMMON_INSTANCE.getBundleInfo() : null;
        mBundleRequestHelper.requestCommonBundleInfo(mCommonModule, branch, preBundleInfo, mRootCachePath, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(MiRNBundleInfo bundleInfo) {
                if (null != bundleInfo) {
                    if (needCreateInstanceAfterRequest) {
                        MiRNChannel.this.createCommonInstanceForReleaseMode(bundleInfo);
                    } else {
                        // The common instance already exists here, so the newer bundle is handed
                        // to the update strategy together with it.
                        updateStrategy.doUpdateStrategyFromNet(MiRNChannel.this.getCommonInstanceInfo(), bundleInfo);
                    }
                } else {
                    MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.requestCommonBundleInfo(),bundleInfo is new");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Waiters on the common module are notified of failure only when their instance
                // depended on this reply.
                MiRNChannel.this.traceEvent(101, errorMsg, null, mCommonModule);
                if (needCreateInstanceAfterRequest) {
                    MiRNChannel.this.notifyLoadingModuleCallbacks(mCommonModule, false, null, errorMsg);
                }
            }
        });
    }

    private void requestBusinessBundleInfo(MiRNBundleInfo preBizBundleInfo,
                                           final boolean needCreateInstanceAfterRequest) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.requestBusinessBundleInfo:preBizBundleInfo is " + preBizBundleInfo);
        // Captured at call time; both callbacks trace against this value, even if the common
        // instance changes before the reply.
        MiRNBundleInfo commonBundleInfo = getLoadedBundleInfo(mCommonModule);
        mBundleRequestHelper.requestBusinessBundleInfo(preBizBundleInfo, commonBundleInfo, mRootCachePath, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(MiRNBundleInfo bundleInfo) {
                if (null != bundleInfo) {
                    if (needCreateInstanceAfterRequest) {
                        MiRNChannel.this.createBusinessInstanceForReleaseMode(bundleInfo);
                        traceEvent(100, "加载bundle成功", commonBundleInfo, bundleInfo);
                    } else {
                        // The instance is already running, so the reply goes to the update
                        // strategy with this module's current instance info.
                        updateStrategy.doUpdateStrategyFromNet(MiRNChannel.this.getInstanceInfo(bundleInfo.getModule()), bundleInfo);
                    }
                } else {
                    MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.requestBusinessBundleInfo(),bundleInfo is new");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                traceEvent(101, errorMsg, commonBundleInfo, preBizBundleInfo);
                // preBizBundleInfo can be null on the reuse path in actualLoadBundle, but that
                // path passes false, so only cache-miss requests notify waiters here.
                if (needCreateInstanceAfterRequest && null != preBizBundleInfo) {
                    MiRNChannel.this.notifyLoadingModuleCallbacks(preBizBundleInfo.getModule(), false, null, "requestBusinessBundleInfo:onFailure:\npreBizBundleInfo:" + preBizBundleInfo + "\nerrorMessage:" + errorMsg);
                }
            }
        });
    }

    /**
     * Success and failure both continue with the branchless cache lookup, which falls back to a
     * network request when nothing usable is cached.
     */
    private void loadCommonBuiltInBundle(MiRNBundleInfo bundleInfo) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadCommonBuiltInBundle:bundleInfo is " + bundleInfo);
        mBundleRequestHelper.loadCommonBuiltInBundle(bundleInfo, mRootCachePath, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(MiRNBundleInfo bundleInfo) {
                MiRNChannel.this.doLoadCommonBundleByCache(null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                MiRNChannel.this.doLoadCommonBundleByCache(null);
            }
        });
    }

    /**
     * The loaded common info is handed to the helper; either outcome continues with the branchless
     * business cache lookup.
     */
    private void loadBusinessBuiltInBundle(String module, MiRNBundleInfo bundleInfo, MiRNBundleInfo commonBundleInfo) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadBusinessBuiltInBundle:bundleInfo is " + bundleInfo);
        mBundleRequestHelper.loadBusinessBuiltInBundle(bundleInfo, mRootCachePath, commonBundleInfo, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(@Nullable MiRNBundleInfo bundleInfo) {
                MiRNChannel.this.doLoadBusinessBundleByCache(module, null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                MiRNChannel.this.doLoadBusinessBundleByCache(module, null);
            }
        });
    }

    private void loadCommonBundle(final IMiRNLoadCallback callback) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadCommonBundle");
        if (callback != null){
            callback.onLoadStart();
        }

        // In single full bundle mode the callback is not registered under the common module, so
        // this call always goes on to the steps below.
        if (!isSingleFullBundle()) {
            if (addLoadingModuleCallback(mCommonModule, callback)) {
                return;
            }
        }

        // isCommon true keeps a dev-branch load on the common path, so it never loads the common
        // bundle recursively.
        if (loadDevModeBundle(mCommonModule, true)) {
            return;
        }

        mRootCachePath = MiRNBundleUtils.getRootCachePath(mConfig);
        MiRNCommonInstanceInfo commonInstanceInfo = COMMON_INSTANCE;
        // An existing common instance ends the load at once; waiters get the loaded common bundle
        // path, or null if no info is recorded.
        if (commonInstanceInfo != null && !commonInstanceInfo.isNull()) {
            MiRNBundleInfo LoadedCommonBundleInfo = getLoadedBundleInfo(mCommonModule);
            notifyLoadingModuleCallbacks(mCommonModule, true, LoadedCommonBundleInfo != null ? LoadedCommonBundleInfo.getBundlePath() : null, null);
            return;
        }

        traceEvent(10, "加载bundle", null, mCommonModule);
        // A built-in bundle is preferred; its load still ends in the cache lookup.
        MiRNBundleInfo builtBundleInfo = mBundleRequestHelper.isLoadBuiltBundleInfo(mCommonModule);
        if (builtBundleInfo != null) {
            this.loadCommonBuiltInBundle(builtBundleInfo);
        } else {
            this.doLoadCommonBundleByCache(null);
        }
    }

    private void loadBusinessBundleAfterLoadedCommonBundle(String module, MiRNBundleInfo commonBundleInfo) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadBusinessBundleAfterLoadedCommonBundle:module:" + module);
        // Same order as for the common bundle: built-in first, then the cache and the network.
        MiRNBundleInfo historyBundleInfo = mBundleRequestHelper.isLoadBuiltBundleInfo(module);
        if (historyBundleInfo != null) {
            this.loadBusinessBuiltInBundle(module, historyBundleInfo, commonBundleInfo);
        } else {
            this.doLoadBusinessBundleByCache(module, null);
        }
    }

    /**
     * Holds LOADING_LOCK across the whole teardown. The common manager is destroyed and the field
     * is cleared last, so the next load rebuilds the common instance from scratch.
     */
    public void reset() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.reset");
        synchronized (LOADING_LOCK) {
            mDevSupport.clear();
            resetButRetainCommonInstance();
            if (COMMON_INSTANCE != null) {
                COMMON_INSTANCE.destroyManager();
                COMMON_INSTANCE = null;
            }
        }
    }

    /**
     * Pending waiters are dropped without being notified, and the cleared update times make the
     * next requests start over. Queued main-thread posts and load tasks are discarded.
     * COMMON_INSTANCE and its business entries are left intact.
     */
    public void resetButRetainCommonInstance() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.resetButRetainInstance");
        this.clearLoadedBranch();
        MAP_LOADING_MODULES.clear();
        mBundleRequestHelper.resetAllModuleUpdateTime();
        mainHandler.removeCallbacksAndMessages(null);
        MiRNLoadTaskManager.getInstance().clearRequest();
        MiRNLockHelper.release();
    }

    void createBusinessInstanceForReleaseMode(MiRNBundleInfo bundleInfo, final IMiRNReactCallback<MiRNBizInstanceInfo> callback) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.createBusinessInstanceForReleaseMode");
        // A null bundle info reports null to the callback only; the module's waiters are not
        // notified here.
        if (null == bundleInfo) {
            MiRNLogUtils.e("MIRN_YRNV3_SDK", "MiRNChannel.createBusinessInstanceForReleaseMode,bundleInfo is null,Pls Check!");
            if (null != callback) {
                callback.onResult(null);
            }
            return;
        }
        // Captured before the async call so both outcomes report the module and path this load
        // started with.
        final String module = bundleInfo.getModule();
        final String bundlePathFileName = bundleInfo.getBundlePathFileName();
        // Uses whatever COMMON_INSTANCE is at call time as the parent of the business instance.
        mInstanceHelper.createBusinessInstanceForReleaseMode(
                COMMON_INSTANCE, bundleInfo, new IMiRNCallback<MiRNBizInstanceInfo>() {
                    @Override
                    public void onSuccess(MiRNBizInstanceInfo biz) {
                        // A null result counts as failure. On success the instance is registered
                        // in the common instance's business map and its branch is marked loaded
                        // before waiters run, so their callbacks already see it.
                        if (null != biz) {
                            if (null != COMMON_INSTANCE) {
                                COMMON_INSTANCE.addBusinessModuleInfo(module, biz);
                            }
                            addLoadedBranchIfNeed(module);
                            notifyLoadingModuleCallbacks(module, true, bundlePathFileName, null);
                        } else {
                            notifyLoadingModuleCallbacks(module, false, bundlePathFileName, "create module " + module + " instance error");
                        }
                        // The direct callback runs after the waiters in every outcome.
                        if (null != callback) {
                            callback.onResult(biz);
                        }
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                        notifyLoadingModuleCallbacks(module, false, bundlePathFileName, errorMsg);
                        if (null != callback) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    /**
     * Overload for callers that rely only on the waiters notified through
     * notifyLoadingModuleCallbacks.
     */
    void createBusinessInstanceForReleaseMode(MiRNBundleInfo bundleInfo) {
        createBusinessInstanceForReleaseMode(bundleInfo, null);
    }

    /**
     * Overload for callers that rely only on the waiters notified through
     * notifyLoadingModuleCallbacks.
     */
    void createCommonInstanceForReleaseMode(MiRNBundleInfo bundleInfo) {
        createCommonInstanceForReleaseMode(bundleInfo, null);
    }

    /**
     * 创建基础包的实例
     *
     * @param bundleInfo 基础包的Info
     */
    void createCommonInstanceForReleaseMode(MiRNBundleInfo bundleInfo,
                                                       final IMiRNReactCallback<MiRNCommonInstanceInfo> callback) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.createCommonInstanceForReleaseMode");
        if (null == bundleInfo) {
            MiRNLogUtils.e("MIRN_YRNV3_SDK", "MiRNChannel.createCommonInstanceForReleaseMode,bundleInfo is null,Pls Check!");
            if (null != callback) {
                callback.onResult(null);
            }
            return;
        }
        final String module = bundleInfo.getModule();
        final String bundlePathFileName = bundleInfo.getBundlePathFileName();
        mInstanceHelper.createCommonInstanceForReleaseMode(bundleInfo, new IMiRNCallback<MiRNCommonInstanceInfo>() {
            @Override
            public void onSuccess(MiRNCommonInstanceInfo info) {
                if (null != info) {
                    // Assigned before waiters run, so their callbacks and later isNull checks see
                    // the new common instance; the previous value is overwritten without being
                    // destroyed here.
                    COMMON_INSTANCE = info;
                    addLoadedBranchIfNeed(module);
                    notifyLoadingModuleCallbacks(module, true, bundlePathFileName, null);
                    MiRNChannel.this.traceEvent(100, "加载bundle成功", null, bundleInfo);
                } else {
                    notifyLoadingModuleCallbacks(module, false, bundlePathFileName, "create createCommonInstance error");
                }
                if (null != callback) {
                    callback.onResult(info);
                }
            }

            @Override
            public void onFailure(int error, String errorMsg) {
                notifyLoadingModuleCallbacks(module, false, bundlePathFileName, errorMsg);
                if (null != callback) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * The result of initDevModeReactInstanceManager decides whether dev-server mode took the
     * module; the callback ignores the instance it receives and reports success to the module's
     * waiters.
     */
    public boolean loadDevModeIPBundle(String module) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadDevModeIPBundle:module:" + module);
        IMiRNReactCallback<MiRNCommonInstanceInfo> cb = (commonInstanceInfo) -> notifyLoadingModuleCallbacks(module, true, null, null);
        return mDevSupport.initDevModeReactInstanceManager(module, cb);
    }

    private boolean loadReleaseBundleByDevBranch(final String module, boolean isCommon) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.loadReleaseBundleByDevBranch:module:" + module + ",isCommon:" + isCommon);
        MiRNDevModeInfo info = MiRNDevModeInfoManager.getInstance().getDevModeInfo(mAppName, module);
        // Runs only when dev info exists with a non-empty branch; otherwise this returns false and
        // the release path runs.
        if (null != info && !TextUtils.isEmpty(info.getBranch())) {
            // A branch already loaded for this module succeeds at once with no bundle path.
            if (isLoadedBranch(module)) {
                notifyLoadingModuleCallbacks(module, true, null, null);
                return true;
            }
            mRootCachePath = MiRNBundleUtils.getRootCachePath(mConfig, "dev_branch");
            final String branch = info.getBranch();
            // In single full bundle mode only the common bundle is loaded from the branch,
            // whichever module asked for it.
            if (isSingleFullBundle()) {
                if (COMMON_INSTANCE == null || COMMON_INSTANCE.isNull()) {
                    this.doLoadCommonBundleByCache(branch);
                } else {
                    notifyLoadingModuleCallbacks(module, true, null, null);
                }
                return true;
            }

            // A business bundle on a dev branch needs the common instance first. Business waiters
            // are told when that common load fails.
            if (!isCommon && (COMMON_INSTANCE == null || COMMON_INSTANCE.isNull())) {
                // The common bundle goes through the full loadCommonBundle routing, including any
                // dev settings of its own, before the business branch load.
                this.loadCommonBundle(new IMiRNLoadCallback() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onLoadSuccess(String bundlePath) {
                        MiRNChannel.this.doLoadBusinessBundleByCache(module, branch);
                    }

                    @Override
                    public void onLoadFailure(String errorMsg) {
                        notifyLoadingModuleCallbacks(module, false, null, "load common bundle:onLoadFailure:" + errorMsg);
                    }
                });
            } else {
                if (isCommon) {
                    this.doLoadCommonBundleByCache(branch);
                } else {
                    this.doLoadBusinessBundleByCache(module, branch);
                }
            }
            // Returns true once a branch is set, even while loading is still asynchronous.
            return true;
        }
        return false;
    }


    /**
     * Dev-server mode is tried before a dev branch; false means neither applies.
     */
    private boolean loadDevModeBundle(String module, boolean isCommon) {
        if (this.loadDevModeIPBundle(module)) {
            return true;
        }
        if (this.loadReleaseBundleByDevBranch(module, isCommon)) {
            return true;
        }
        return false;
    }

    /**
     * Module usage counts are kept by the update strategy, not by this channel.
     */
    public void incrementModuleCount(MiRNInstanceInfo info) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.incrementModuleCount:");
        if (updateStrategy != null) {
            updateStrategy.incrementModuleCount(info);
        }
    }

    public void decrementModuleCount(MiRNCommonInstanceInfo commonInstance, MiRNBizInstanceInfo info) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.decrementModuleCount:");
        if (updateStrategy != null) {
            updateStrategy.decrementModuleCount(commonInstance, info);
        }
    }

    /**
     * The exception goes to the update strategy, which decides whether to reload.
     */
    public void meetInstanceErrorNeedReload(Exception e) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.meetInstanceErrorNeedReload:");
        if (updateStrategy != null) {
            updateStrategy.meetInstanceErrorNeedReload(e);
        }
    }

    public void removeDevModeReactInstanceManager(String module) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNChannel.removeDevModeReactInstanceManager:module:" + module);
        mDevSupport.removeDevModeReactInstanceManager(module);
    }

    /**
     * A module's dev-server manager wins over the common manager; the result is null when neither
     * exists.
     */
    public ReactInstanceManager getReactInstanceManager(String module) {
        if (!TextUtils.isEmpty(module)) {
            ReactInstanceManager dev = mDevSupport.getDevModeReactInstanceManager(module);
            if (dev != null) {
                return dev;
            }
        }
        return getReactInstanceManager();
    }

    /**
     * A module's dev-mode common instance wins over the release one; the result is null before any
     * common load.
     */
    public MiRNCommonInstanceInfo getCommonInstanceInfo(String module) {
        if (!TextUtils.isEmpty(module)) {
            MiRNCommonInstanceInfo dev = mDevSupport.getDevModeCommonInstanceInfo(module);
            if (dev != null) {
                return dev;
            }
        }
        return COMMON_INSTANCE;
    }

    public MiRNCommonInstanceInfo getCommonInstanceInfo() {
        return COMMON_INSTANCE;
    }


    public HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap() {
        // Null until a common instance exists; the instance's own map is returned.
        return COMMON_INSTANCE != null ? COMMON_INSTANCE.getBundleInfoMap() : null;
    }

    public ReactContext getReactContext(String module) {
        ReactInstanceManager manager = getReactInstanceManager(module);
        // Null when there is no manager or it has no current React context yet.
        return manager != null ? manager.getCurrentReactContext() : null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return COMMON_INSTANCE != null ? COMMON_INSTANCE.getManager() : null;
    }

    public MiRNAppConfig getConfig() {
        return mConfig;
    }

    private boolean isSingleFullBundle() {
        // False when the config is null.
        return mConfig != null && mConfig.isSingleFullBundle();
    }

}
