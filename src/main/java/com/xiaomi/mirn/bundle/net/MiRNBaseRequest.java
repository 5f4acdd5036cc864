/*
 * Builds the request objects used to ask a remote service for bundle metadata and to load bundle
 * files, and runs two load paths: unpacking a built-in bundle from the app's assets, and checking
 * the service for a newer bundle and downloading it. Both paths register a load request with the
 * shared task manager and copy the path of the bundle currently loaded for that module onto the
 * request. They then clone the loaded common bundle and the target bundle info, and post a bundle
 * task to this instance's own loader pool. Both task callbacks remove the request from the manager
 * before reporting to the caller. Metadata requests for ordinary modules carry the cached common
 * bundle's API level and ID map version, so those fields stay unset until common info is cached.
 */
package com.xiaomi.mirn.bundle.net;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.bundle.MiRNBundleManager;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheHandler;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.bundle.exception.MiRNBundleUncaughtExceptionHandler;
import com.xiaomi.mirn.bundle.load.MiRNBundleTask;
import com.xiaomi.mirn.bundle.load.MiRNLoadTaskManager;
import com.xiaomi.mirn.bundle.load.MiRNLoaderThreadPool;
import com.xiaomi.mirn.bundle.load.loader.MiRNAssetsTraceLoader;
import com.xiaomi.mirn.bundle.load.loader.MiRNNetworkTraceLoader;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.bundle.verify.MiRNBundleVerifier;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseInfoBean;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNAssetsLoadRequest;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiRNBaseRequest {

    /**
     * Log tag shared by every warning and debug message written by this class.
     */
    private final String TAG = "MIRN_YRNV3_SDK";

    /**
     * Serves metadata requests, network downloads for the network loader, and parsing of the
     * built-in bundle JSON.
     */
    private final IMiRNNetFrameProvider bundleNetProvider;

    /**
     * Owned by this instance: every bundle task built here is posted to this pool, and uncaught
     * errors in it go to a handler created with the app name.
     */
    private final MiRNLoaderThreadPool threadPool;
    /**
     * Shared singleton: each load request is added before its task is built and removed in both of
     * that task's callbacks.
     */
    private final MiRNLoadTaskManager loadTaskManager;
    private final MiRNAppConfig config;

    public MiRNBaseRequest(@NonNull MiRNAppConfig config,
                           IMiRNNetFrameProvider bundleNetProvider) {
        // Asserted because every builder and lookup below reads the app name from config.
        Assertions.assertNotNull(config);
        this.config = config;
        this.bundleNetProvider = bundleNetProvider;
        final String appName = this.config.getAppName();
        this.threadPool = new MiRNLoaderThreadPool(new MiRNBundleUncaughtExceptionHandler(appName));
        this.loadTaskManager = MiRNLoadTaskManager.getInstance();
    }

    /**
     * True only when config, its app name and the module are all non-empty and the module equals
     * this app's common module name; a null or empty module therefore counts as a business module.
     */
    private boolean isCommon(String module) {
        return config != null && !TextUtils.isEmpty(config.getAppName())
                && !TextUtils.isEmpty(module)
                && module.equals(MiRNEnvManager.getInstance().getCommonModuleName(config.getAppName()));
    }

    public MiRNBundleRequestBean createBundleInfoRequest(String module, String branch) {
        // A module equal to the common module name gets a request naming only itself; any other
        // module gets a business request built with whatever common info is cached.
        if (isCommon(module)) {
            return createCommonBundleInfoRequest(branch);
        } else {
            final String commonModuleName = MiRNEnvManager.getInstance().getCommonModuleName(config.getAppName());
            // May return null when no common info is cached, in which case the business request
            // simply omits the common API fields.
            final MiRNBundleInfo commonCacheBundleInfo = MiRNBundleCacheService.getInstance()
                    .getBundleInfo(config.getAppName(), commonModuleName, false);

            return createBusinessBundleInfoRequest(commonCacheBundleInfo, module, branch);
        }
    }

    /**
     * The module list holds exactly one entry, the common module, and no common JS API level is
     * sent because this request is for that module itself.
     */
    private MiRNBundleRequestBean createCommonBundleInfoRequest(String branch) {
        final MiRNBundleRequestBean request = new MiRNBundleRequestBean();
        request.setAppName(config.getAppName());
        request.setPlatform("android");
        request.setMaxNativeApiLevel(config.getMaxNativeApiLevel());
        request.setRnEngineVersion(config.getRnEngineVersion());
        // A null or empty branch leaves the branch unset instead of sending an empty value.
        if (!TextUtils.isEmpty(branch)) {
            request.setBranch(branch);
        }
        final List<String> module = new ArrayList<>();
        module.add(MiRNEnvManager.getInstance().getCommonModuleName(config.getAppName()));
        request.setModule(module);
        return request;
    }

    private MiRNBundleRequestBean createBusinessBundleInfoRequest(MiRNBundleInfo commonBundleInfo,
                                                                  String module, String branch) {
        final MiRNBundleRequestBean request = new MiRNBundleRequestBean();
        request.setAppName(config.getAppName());
        request.setPlatform("android");
        request.setRnEngineVersion(config.getRnEngineVersion());
        request.setMaxNativeApiLevel(config.getMaxNativeApiLevel());
        // Lets the service match the business bundle to the common bundle already on the device;
        // skipped when no common info is cached.
        if (commonBundleInfo != null) {
            request.setMaxCommonJSApiLevel(commonBundleInfo.getMaxCommonJSApiLevel());
            request.setModuleIdMapVersion(commonBundleInfo.getModuleIdMapVersion());
        }
        if (!TextUtils.isEmpty(branch)) {
            request.setBranch(branch);
        }
        final List<String> moduleList = new ArrayList<>();
        moduleList.add(module);
        request.setModule(moduleList);
        return request;
    }

    /**
     * Copies identity, version, MD5 and download URL from the bundle info, then derives both cache
     * locations from the cache service.
     */
    public MiRNNetworkLoadRequest createNetworkLoadRequest(@NonNull MiRNBundleInfo bundleInfo, String rootCachePath) {
        final MiRNNetworkLoadRequest request = new MiRNNetworkLoadRequest();
        request.setAppName(bundleInfo.getAppName());
        request.setModule(bundleInfo.getModule());
        request.setVersion(bundleInfo.getVersion());
        request.setMd5(bundleInfo.getMd5());
        request.setUrl(bundleInfo.getUrl());

        final MiRNBundleCacheService cacheService = MiRNBundleCacheService.getInstance();
        String cacheDirPath = cacheService.getBundleCacheDirPath(bundleInfo, rootCachePath);
        // "zip" is appended directly with no separator added, so the zip file's location depends
        // on how the cache service ends the directory path.
        String zipCachePath = cacheDirPath + "zip";

        request.setCacheDirPath(cacheDirPath);
        request.setZipCachePath(zipCachePath);
        return request;
    }

    /**
     * Same layout as the network request, except that the source is the built-in path taken from
     * the bundle info's bundle path rather than a URL.
     */
    public MiRNAssetsLoadRequest createAssetsLoadRequest(@NonNull MiRNBundleInfo bundleInfo, String rootCachePath) {
        final MiRNAssetsLoadRequest request = new MiRNAssetsLoadRequest();
        request.setAppName(bundleInfo.getAppName());
        request.setModule(bundleInfo.getModule());
        request.setVersion(bundleInfo.getVersion());
        request.setMd5(bundleInfo.getMd5());
        request.setBuiltInPath(bundleInfo.getBundlePath());

        final MiRNBundleCacheService cacheService = MiRNBundleCacheService.getInstance();
        String cacheDirPath = cacheService.getBundleCacheDirPath(bundleInfo, rootCachePath);
        String zipCachePath = cacheDirPath + "zip";

        request.setCacheDirPath(cacheDirPath);
        request.setZipCachePath(zipCachePath);

        return request;
    }

    /**
     * Unpacks a built-in asset bundle into the cache on the loader pool and reports the updated
     * bundle info through the callback.
     */
    public void loadBuiltInBundle(MiRNBundleInfo builtinBundleInfo, String rootCachePath,
                                  IMiRNCallback<MiRNBundleInfo> callback) {
        final MiRNAssetsLoadRequest loadRequest = createAssetsLoadRequest(builtinBundleInfo, rootCachePath);
        // Built-in asset bundles are loaded with verification turned off.
        loadRequest.setNeedVerify(false);
        boolean addAssetsLoadRequest;
        // If the task manager refuses the request, a warning is logged and the refusal is reported
        // as failure -1.
        addAssetsLoadRequest = loadTaskManager.addRequest(loadRequest);
        if (!addAssetsLoadRequest) {
            MiRNLogUtils.w(TAG, "MiRNBaseRequest.requestBundleInfo:addAssetsLoadRequest fail");
            if (callback != null) {
                callback.onFailure(-1, "loadTaskManager.addRequest failed");
            }
            return;
        }

        // 获取 Cache 中信息
        MiRNBundleInfo loadedBuiltinInfo = MiRNBundleManager.getInstance()
                .getLoadedBundleInfoMap(config.getAppName()).get(builtinBundleInfo.getModule());
        // When the module already has a loaded bundle with a non-empty path, that path goes on the
        // request; with no entry the using path stays unset.
        if (loadedBuiltinInfo != null) {
            String usingBundlePath = loadedBuiltinInfo.getBundlePath();
            if (!TextUtils.isEmpty(usingBundlePath)) {
                loadRequest.setUsingBundlePath(usingBundlePath);
            }
        }

        // Both values come from createAssetsLoadRequest: the built-in path from the info's bundle
        // path and the zip path from the cache directory.
        Assertions.assertNotNull(loadRequest.getBuiltInPath(), "getBuiltInPath can not be empty!");
        Assertions.assertNotNull(loadRequest.getZipCachePath(), "getZipCachePath can not be empty!");
        // 获取 Assets 管理器
        AssetManager assetManager = MiRNEnvManager.getInstance().getAppContext().getAssets();

        // load assets 使用
        MiRNBundleInfo commonCacheBundle = MiRNBundleManager.getInstance()
                .getLoadedBundleInfoMap(config.getAppName())
                .get(MiRNEnvManager.getInstance().getCommonModuleName(config.getAppName()));
        // The task receives a clone rather than the entry held in the loaded-bundle map.
        if (commonCacheBundle != null) {
            commonCacheBundle = commonCacheBundle.clone();
        }
        // The same two clones are given to both the loader and the task.
        MiRNBundleInfo cacheBundleCopy = builtinBundleInfo.clone();
        MiRNBundleTask<MiRNAssetsLoadRequest> realTask = new MiRNBundleTask<>(loadRequest,
                new MiRNAssetsTraceLoader(assetManager, commonCacheBundle, cacheBundleCopy),
                threadPool, new MiRNBundleCacheHandler(),
                new IMiRNCallback<MiRNAssetsLoadRequest>() {
                    @Override
                    public void onSuccess(MiRNAssetsLoadRequest assetsRequest) {
                        // Releases the registration first, then points the caller's info at the
                        // unpacked copy in the cache directory, because the bundle no longer lives
                        // at its asset path.
                        loadTaskManager.removeRequest(loadRequest);
                        final String bundleCacheDirPath = MiRNBundleCacheService.getInstance()
                                .getBundleCacheDirPath(builtinBundleInfo, rootCachePath);
                        builtinBundleInfo.setBundlePath(bundleCacheDirPath);
                        String bundleJsPath = MiRNBundleUtils.getJSBundleFileName(bundleCacheDirPath, builtinBundleInfo.getModule(), config);
                        builtinBundleInfo.setBundlePathFileName(bundleJsPath);
                        // 保存预置包信息
                        MiRNBundleCacheService.getInstance().saveBuiltinBundleInfo(builtinBundleInfo);
                        // 更新加载模块信息
                        MiRNBundleCacheService.getInstance().saveBundleInfo(builtinBundleInfo, false);
                        // The object reported is the caller's own builtinBundleInfo, modified
                        // above and already saved both as built-in and as current module info.
                        if (callback != null) {
                            callback.onSuccess(builtinBundleInfo);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        loadTaskManager.removeRequest(loadRequest);
                        if (callback != null) {
                            // Keeps the loader's error code and prefixes its message.
                            callback.onFailure(errorCode, "load failed，" + errorMessage);
                        }
                    }
                }, commonCacheBundle, cacheBundleCopy);
        threadPool.post(realTask);
    }

    /**
     * 具体去请求网络了
     */
    public void requestBundleInfo(MiRNBundleInfo cacheBundleInfo, MiRNBundleRequestBean bundleRequest,
                                  String cacheRootPath, IMiRNCallback<MiRNBundleInfo> callback) {
        // Runs asynchronously: metadata is fetched first, and only a response that yields an entry
        // needing an update starts a download task.
        bundleNetProvider.getNetBundleInfo(bundleRequest, new IMiRNCallback<MiRNBundleResponseBean>() {
            @Override
            public void onSuccess(@NonNull MiRNBundleResponseBean response) {
                final MiRNBundleResponseInfoBean bundleResponseInfo = response.getData();
                // A response without data is reported as failure -1 without touching the task
                // manager.
                if (bundleResponseInfo == null) {
                    if (callback != null) {
                        callback.onFailure(-1, "bundleResponseInfo == null");
                    }
                    return;
                }
                // The module list is read only after updateModules has processed the response for
                // this request's app name.
                MiRNBundleResponseInfoBean.updateModules(bundleRequest.getAppName(), bundleResponseInfo);
                final List<MiRNBundleInfo> bundleInfoList = bundleResponseInfo.getModules();
                if (bundleInfoList == null || bundleInfoList.size() == 0) {
                    if (callback != null) {
                        callback.onFailure(-1, "BundleInfo list == null");
                    }
                    return;
                }
                // 判定是否需要更新
                final ArrayList<MiRNBundleInfo> cacheList = new ArrayList<>();
                if (cacheBundleInfo != null) {
                    cacheList.add(cacheBundleInfo);
                }

                final List<MiRNBundleInfo> verifiedList = MiRNBundleVerifier.verifyBundleInfoList(cacheList, bundleInfoList);
                // Only the first verified entry is acted on; for example, if the server returns
                // two modules, the second is never loaded by this call.
                final MiRNBundleInfo bundleInfo = verifiedList.get(0);
                // An up-to-date bundle is reported as success with null, so callers must treat a
                // null result as "no update needed" rather than as an error.
                if (!bundleInfo.isNeedUpdate()) {
                    if (callback != null) {
                        MiRNLogUtils.d(TAG, "MiRNBaseRequest.requestBundleInfo: bundleInfo is New,Do Not Need Update~");
                        callback.onSuccess(null);
                    }
                    return;
                }

                // The request is built from the verified entry, so its URL, MD5 and cache paths
                // reflect the server's version.
                final MiRNNetworkLoadRequest loadRequest = createNetworkLoadRequest(bundleInfo, cacheRootPath);
                // As on the built-in path, a refused registration is reported as failure -1.
                boolean addRequest = loadTaskManager.addRequest(loadRequest);
                if (!addRequest) {
                    MiRNLogUtils.w(TAG, "MiRNBaseRequest.requestBundleInfo:addNetworkLoadRequest fail");
                    if (callback != null) {
                        callback.onFailure(-1, "loadTaskManager.addRequest failed");
                    }
                    return;
                }

                // 获取 Cache 中信息
                if (config != null) {
                    // Unlike the built-in path, a missing loaded-bundle map is tolerated here and
                    // simply leaves the using path unset.
                    final HashMap<String, MiRNBundleInfo> loadedBundleInfoMap = MiRNBundleManager.getInstance()
                            .getLoadedBundleInfoMap(config.getAppName());
                    if (loadedBundleInfoMap != null) {
                        MiRNBundleInfo loadedBundle = loadedBundleInfoMap.get(bundleInfo.getModule());
                        if (loadedBundle != null) {
                            String usingBundlePath = loadedBundle.getBundlePath();
                            MiRNLogUtils.d(TAG, "MiRNBaseRequest.requestBundleInfo: usingBundlePath:" + usingBundlePath);
                            if (!TextUtils.isEmpty(usingBundlePath)) {
                                loadRequest.setUsingBundlePath(usingBundlePath);
                            }
                        }
                    }
                }

                // load network 使用
                MiRNBundleInfo commonCacheBundle = null;
                // The map is fetched again here; the common bundle stays null when config or the
                // map is missing.
                if (config != null &&
                        MiRNBundleManager.getInstance()
                                .getLoadedBundleInfoMap(config.getAppName()) != null) {
                    commonCacheBundle = MiRNBundleManager.getInstance()
                            .getLoadedBundleInfoMap(config.getAppName())
                            .get(MiRNEnvManager.getInstance().getCommonModuleName(config.getAppName()));
                }
                if (commonCacheBundle != null) {
                    commonCacheBundle = commonCacheBundle.clone();
                }
                // The verified server entry is cloned so the loader and task share a copy separate
                // from the object later passed to the callback.
                MiRNBundleInfo cacheBundleCopy = bundleInfo.clone();
                final MiRNBundleTask<MiRNNetworkLoadRequest> realTask = new MiRNBundleTask<>(
                        loadRequest, new MiRNNetworkTraceLoader(bundleNetProvider, commonCacheBundle, cacheBundleCopy),
                        threadPool, new MiRNBundleCacheHandler(), new IMiRNCallback<MiRNNetworkLoadRequest>() {
                    @Override
                    public void onSuccess(MiRNNetworkLoadRequest request) {
                        // Success reports the verified server bundleInfo, not the load request
                        // handed back by the task.
                        loadTaskManager.removeRequest(loadRequest);
                        if (callback != null) {
                            callback.onSuccess(bundleInfo);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        loadTaskManager.removeRequest(loadRequest);
                        if (callback != null) {
                            // The loader's error message is dropped; only its code is kept, with a
                            // fixed message.
                            callback.onFailure(errorCode, "loadBundle failed");
                        }
                    }
                }, commonCacheBundle, cacheBundleCopy);
                threadPool.post(realTask);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures from the metadata request reach the caller with their original code and
                // message.
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Always returns a new list: empty when config, its info provider or the JSON path is missing,
     * otherwise the parsed entries.
     */
    public List<MiRNBundleInfo> getBuiltinBundleInfoList() {
        final List<MiRNBundleInfo> builtinBundleInfoList = new ArrayList<>();
        if (config == null || config.getInfoProvider() == null
                || TextUtils.isEmpty(config.getInfoProvider().getAssetsBuiltInBundleJsonPath())) {
            return builtinBundleInfoList;
        }
        // 解析 Assets 中的预置包信息
        final List<MiRNBundleInfo> builtinBundleInfo = parseBuiltinBundleInfoJson(config.getInfoProvider()
                .getAssetsBuiltInBundleJsonPath());
        // A null or empty parse result leaves the list empty.
        if (builtinBundleInfo != null && builtinBundleInfo.size() > 0) {
            builtinBundleInfoList.addAll(builtinBundleInfo);
        }

        for (MiRNBundleInfo bundleInfo : builtinBundleInfoList) {
            // Entries without an app name take this config's app name; null entries are kept in
            // the list unchanged.
            if (bundleInfo != null && TextUtils.isEmpty(bundleInfo.getAppName())) {
                bundleInfo.setAppName(config.getAppName());
            }
        }
        return builtinBundleInfoList;
    }

    /**
     * Delegates parsing of the named asset JSON to the provider, scoped by this config's app name.
     */
    private List<MiRNBundleInfo> parseBuiltinBundleInfoJson(String assetsBundleJsonName) {
        return bundleNetProvider.parseBuiltinBundleInfoJson(config.getAppName(), assetsBundleJsonName);
    }

}
