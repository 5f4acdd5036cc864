/*
 * Builds the bundle-info requests sent to the server and turns BundleInfo objects into load
 * requests run on the shared LoaderThreadPool. requestBundleInfo asks BundleNetService for module
 * info and checks the reply against the cached BundleInfo with BundleVerifier. When an update is
 * needed, it registers a NetworkLoadRequest with LoadTaskManager and posts a BundleTask.
 * loadBuiltInBundle follows the same register-then-post path for a bundle packaged in assets. Each
 * registered request is removed again in both the success and the failure callback. Results reach
 * the caller through BundleRequestCallback, where onSuccess(null) means no update was needed.
 */
package com.xiaomi.youpin.bundle.net.helper;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.cache.BundleCacheHandler;
import com.xiaomi.youpin.bundle.cache.BundleCacheService;
import com.xiaomi.youpin.bundle.config.BundleConfig;
import com.xiaomi.youpin.bundle.config.BundleGlobal;
import com.xiaomi.youpin.bundle.load.BundleTask;
import com.xiaomi.youpin.bundle.load.LoadTaskManager;
import com.xiaomi.youpin.bundle.load.LoaderThreadPool;
import com.xiaomi.youpin.bundle.load.Task;
import com.xiaomi.youpin.bundle.load.loader.AssetsTraceLoader;
import com.xiaomi.youpin.bundle.load.loader.NetworkTraceLoader;
import com.xiaomi.youpin.bundle.load.request.AssetsLoadRequest;
import com.xiaomi.youpin.bundle.load.request.NetworkLoadRequest;
import com.xiaomi.youpin.bundle.net.api.BundleNetService;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleResponse;
import com.xiaomi.youpin.bundle.net.bean.BundleResponseInfo;
import com.xiaomi.youpin.bundle.net.bean.request.BaseBundleRequest;
import com.xiaomi.youpin.bundle.net.bean.request.BundleRequest;
import com.xiaomi.youpin.bundle.net.bean.request.CommonBundleRequest;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.verify.BundleVerifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    private final BundleConfig config;
    private final BundleNetService bundleNetService;
    /**
     * Both come from getInstance at construction, so every RequestHelper registers requests and
     * posts tasks on the same LoadTaskManager and pool.
     */
    private final LoaderThreadPool threadPool;
    private final LoadTaskManager loadTaskManager;

    public RequestHelper(BundleConfig config, BundleNetService bundleNetService) {
        this.config = config;
        this.bundleNetService = bundleNetService;
        threadPool = LoaderThreadPool.getInstance();
        loadTaskManager = LoadTaskManager.getInstance();
    }

    /**
     * 创建BundleInfo请求:区分common-module类型
     *
     * @param branch 分支
     * @return Request
     */
    public BaseBundleRequest createBundleInfoRequest(String module, String branch) {
        // The match is exact and case-sensitive, with the literal on the left, so a null module
        // goes to the business branch instead of throwing. For example, "Common" builds a business
        // request.
        if ("common".equals(module)) {
            return createCommonBundleInfoRequest(branch);
        } else {
            return createBusinessBundleInfoRequest(module, branch);
        }
    }

    /**
     * 创建BundleInfo请求:区分common-module类型
     *
     * @param branch 分支
     * @return Request
     */
    private BaseBundleRequest createRequest(String module, String branch) {
        // Always builds a BundleRequest. For "common" it sets only the config's max API level. Any
        // other module gets the global native API level, common JS API level and id-map version
        // instead.
        boolean isCommon = "common".equals(module);
        BundleRequest request = new BundleRequest();
        request.setAppName(config.getAppName());
        request.setPlatform("Android");
        request.setRnEngineVersion(config.getRnEngineVersion());
        if (isCommon) {
            request.setMaxNativeApiLevel(config.getMaxApiLevel());
        } else {
            request.setMaxNativeApiLevel(BundleGlobal.CURRENT_MAX_NATIVE_API_LEVEL);
            request.setMaxCommonJSApiLevel(BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL);
            request.setModuleIdMapVersion(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION);
        }
        // A null or empty branch leaves the branch field at whatever CommonBundleRequest holds by
        // default.
        if (!TextUtils.isEmpty(branch)) {
            request.setBranch(branch);
        }
        // The server takes a list of modules, but each request built here holds exactly one.
        List<String> list = new ArrayList<>();
        list.add(module);
        request.setModule(list);
        return request;
    }

    /**
     * 创建CommonBundleInfo请求
     *
     * @param branch 分支
     * @return Request
     */
    private CommonBundleRequest createCommonBundleInfoRequest(String branch) {
        // As a plain CommonBundleRequest, this request carries no common JS API level and no
        // id-map version, unlike the business request.
        CommonBundleRequest request = new CommonBundleRequest();
        request.setAppName(config.getAppName());
        request.setPlatform("Android");
        request.setMaxNativeApiLevel(config.getMaxApiLevel());
        request.setRnEngineVersion(config.getRnEngineVersion());
        if (!TextUtils.isEmpty(branch)) {
            request.setBranch(branch);
        }
        List<String> list = new ArrayList<>();
        list.add("common");
        request.setModule(list);
        return request;
    }

    /**
     * 创建BundleInfo请求
     *
     * @param branch 分支
     * @return Request
     */
    private BundleRequest createBusinessBundleInfoRequest(String module, String branch) {
        BundleRequest request = new BundleRequest();
        request.setAppName(config.getAppName());
        request.setPlatform("Android");
        request.setMaxNativeApiLevel(config.getMaxApiLevel());
        request.setRnEngineVersion(config.getRnEngineVersion());
        // Reads the BundleGlobal values at creation time, so the request reflects whatever common
        // bundle state those fields hold at that moment.
        request.setMaxCommonJSApiLevel(BundleGlobal.CURRENT_MAX_COMMON_JS_API_LEVEL);
        request.setModuleIdMapVersion(BundleGlobal.CURRENT_COMMON_ID_MAP_VERSION);
        if (!TextUtils.isEmpty(branch)) {
            request.setBranch(branch);
        }
        List<String> list = new ArrayList<>();
        list.add(module);
        request.setModule(list);
        return request;
    }

    /**
     * 创建网络加载请求
     *
     * @param bundleInfo    BundleInfo
     * @param rootCachePath 缓存根目录
     */
    public NetworkLoadRequest createNetworkLoadRequest(@NonNull BundleInfo bundleInfo, String rootCachePath) {
        NetworkLoadRequest loadRequest = new NetworkLoadRequest();
        loadRequest.setModule(bundleInfo.getModule());
        loadRequest.setVersion(bundleInfo.getVersion());
        loadRequest.setMd5(bundleInfo.getMd5());
        loadRequest.setUrl(bundleInfo.getUrl());

        // The zip path is the directory string with "zip" appended directly. A directory of
        // "/cache/m/" gives "/cache/m/zip".
        String cacheDirPath = BundleCacheService.getInstance().getBundleCacheDirPath(bundleInfo, rootCachePath);
        String zipCachePath = cacheDirPath + "zip";
        loadRequest.setCacheDirPath(cacheDirPath);
        loadRequest.setZipCachePath(zipCachePath);
        return loadRequest;
    }

    /**
     * 创建资产加载请求
     *
     * @param bundleInfo    BundleInfo
     * @param rootCachePath 缓存根目录
     */
    public AssetsLoadRequest createAssetsLoadRequest(@NonNull BundleInfo bundleInfo, String rootCachePath) {
        AssetsLoadRequest loadRequest = new AssetsLoadRequest();
        loadRequest.setModule(bundleInfo.getModule());
        loadRequest.setVersion(bundleInfo.getVersion());
        loadRequest.setMd5(bundleInfo.getMd5());
        // The source is the info's current bundle path. After a successful load, loadBuiltInBundle
        // replaces that path with the cache directory.
        loadRequest.setBuiltInPath(bundleInfo.getBundlePath());

        String cacheDirPath = BundleCacheService.getInstance().getBundleCacheDirPath(bundleInfo, rootCachePath);
        loadRequest.setCacheDirPath(cacheDirPath);
        loadRequest.setZipCachePath(cacheDirPath + "zip");
        return loadRequest;
    }

    /**
     * 加载assets内置bundle
     *
     * @param builtinBundleInfo 内置bundle配置
     * @param rootCachePath     缓存根路径
     * @param callback          回调
     */
    public void loadBuiltInBundle(BundleInfo builtinBundleInfo,
                                  String rootCachePath,
                                  BundleRequestCallback callback) {
        AssetsLoadRequest loadRequest = createAssetsLoadRequest(builtinBundleInfo, rootCachePath);
        // Built-in bundles skip verification. Network load requests keep whatever
        // NetworkLoadRequest sets by default.
        loadRequest.setNeedVerify(false);

        // If LoadTaskManager rejects the request, the method returns silently and the callback is
        // never called. requestBundleInfo instead reports this case as a failure.
        if (!loadTaskManager.addRequest(loadRequest)) {
            return;
        }

        // If the module is already loaded with a non-empty bundle path, that path goes onto the
        // request as the one currently in use. Otherwise nothing is set.
        BundleInfo loadedBundle = BundleManager.getInstance().getLoadedBundleInfoMap().get(builtinBundleInfo.getModule());
        if (loadedBundle != null) {
            String usingBundlePath = loadedBundle.getBundlePath();
            if (!TextUtils.isEmpty(usingBundlePath)) {
                loadRequest.setUsingBundlePath(usingBundlePath);
            }
        }

        AssetManager assetManager = config.getApplication().getApplicationContext().getAssets();

        // The loader and task receive clones of the loaded common bundle and of the target info,
        // not the live objects; common may be null when it is not loaded.
        BundleInfo commonBundle = BundleManager.getInstance().getLoadedBundleInfoMap().get("common");
        if (commonBundle != null) {
            commonBundle = commonBundle.clone();
        }
        BundleInfo clonedBundle = builtinBundleInfo.clone();

        BundleTask task = new BundleTask<>(loadRequest,
                new AssetsTraceLoader(assetManager, commonBundle, clonedBundle),
                new BundleCacheHandler(),
                new Task.Callback<AssetsLoadRequest>() {

                    @Override
                    public void onLoadSuccess(AssetsLoadRequest assetsLoadRequest) {
                        // The registration from addRequest is cleared before any cache write or
                        // callback, and onFailure does the same.
                        loadTaskManager.removeRequest(loadRequest);
                        // The same cache directory that createAssetsLoadRequest computed becomes
                        // the bundle path. This changes the caller's builtinBundleInfo, not the
                        // clone, which is then saved both as built-in info and as regular info.
                        String cacheDirPath = BundleCacheService.getInstance().getBundleCacheDirPath(builtinBundleInfo, rootCachePath);
                        builtinBundleInfo.setBundlePath(cacheDirPath);
                        BundleCacheService.getInstance().saveBuiltinBundleInfo(builtinBundleInfo);
                        BundleCacheService.getInstance().saveBundleInfo(builtinBundleInfo);
                        if (callback != null) {
                            callback.onSuccess(builtinBundleInfo);
                        }
                    }

                    @Override
                    public void onFailure() {
                        loadTaskManager.removeRequest(loadRequest);
                        if (callback != null) {
                            callback.onFailure("load failed");
                        }
                    }
                }, commonBundle, clonedBundle);
        // Only queues the task and returns, so results arrive later through the callback.
        threadPool.post(task);
    }

    /**
     * 请求获取Bundle信息
     *
     * @param cacheBundleInfo 缓存BundleInfo
     * @param rootCachePath   根缓存目录
     * @param callback        请求状态回调
     */
    public void requestBundleInfo(BundleInfo cacheBundleInfo, BaseBundleRequest request, String rootCachePath, final BundleRequestCallback callback) {

        // 请求服务器
        bundleNetService.getBundleInfo(request, new BundleNetService.Callback<BundleResponse>() {
            @Override
            public void onSuccess(@NonNull BundleResponse bundleResponse) {
                // A reply without data, or with a null or empty module list, ends as a failure
                // with a descriptive message, and no load is started.
                BundleResponseInfo bundleResponseInfo = bundleResponse.getData();
                if (bundleResponseInfo == null) {
                    if (callback != null) {
                        callback.onFailure("bundleResponseInfo == null");
                    }
                    return;
                }
                List<BundleInfo> serverList = bundleResponseInfo.getModules();
                if (serverList == null || serverList.size() == 0) {
                    if (callback != null) {
                        callback.onFailure("BundleInfo list == null");
                    }
                    return;
                }
                // 校验
                List<BundleInfo> localList = new ArrayList<>();
                if (cacheBundleInfo != null) {
                    localList.add(cacheBundleInfo);
                }
                List<BundleInfo> verifyList = BundleVerifier.verifyBundleInfoList(localList, serverList);
                // Only the first verified entry is used, so this relies on verifyBundleInfoList
                // returning at least one element when the server list is non-empty.
                BundleInfo bundleInfo = verifyList.get(0);
                // This matches the callback contract: success with null means the cached bundle is
                // current.
                if (!bundleInfo.isNeedUpdate()) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }

                // 从ext中读取memoryMode
                Object extObj = bundleInfo.getExt();
                // Only a String ext is parsed. For example, "{\"memoryMode\":2}" sets 2, and JSON
                // without the key sets 0 through optInt. Malformed JSON is printed and leaves
                // memoryMode unchanged, and any non-String ext is ignored.
                if (extObj instanceof String) {
                    try {
                        bundleInfo.setMemoryMode(new JSONObject(extObj.toString()).optInt("memoryMode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 创建网络请求缓存信息
                final NetworkLoadRequest loadRequest = createNetworkLoadRequest(bundleInfo, rootCachePath);

                // Unlike loadBuiltInBundle, a rejected registration is reported to the caller as a
                // failure.
                if (!loadTaskManager.addRequest(loadRequest)) {
                    if (callback != null) {
                        callback.onFailure("loadTaskManager.addRequest failed");
                    }
                    return;
                }

                // As in loadBuiltInBundle, any non-empty path of the already loaded module is
                // recorded as the one in use.
                BundleInfo loadedBundle = BundleManager.getInstance().getLoadedBundleInfoMap().get(bundleInfo.getModule());
                if (loadedBundle != null) {
                    String usingBundlePath = loadedBundle.getBundlePath();
                    BundleLog.d("yrn_sdk", "usingBundlePath:" + usingBundlePath);
                    if (!TextUtils.isEmpty(usingBundlePath)) {
                        loadRequest.setUsingBundlePath(usingBundlePath);
                    }
                }

                // 加载bundle
                BundleInfo commonBundle = BundleManager.getInstance().getLoadedBundleInfoMap().get("common");
                if (commonBundle != null) {
                    commonBundle = commonBundle.clone();
                }
                // clone
                BundleInfo clonedBundle = bundleInfo.clone();

                BundleTask task = new BundleTask<>(loadRequest, new NetworkTraceLoader(commonBundle, clonedBundle),
                        new BundleCacheHandler(),
                        new Task.Callback<NetworkLoadRequest>() {
                            @Override
                            public void onLoadSuccess(NetworkLoadRequest loadedRequest) {
                                // The verified bundleInfo, not the clone, is reported. Unlike the
                                // built-in flow, this callback neither rewrites its bundle path
                                // nor saves it.
                                loadTaskManager.removeRequest(loadRequest);
                                if (callback != null) {
                                    callback.onSuccess(bundleInfo);
                                }
                            }

                            @Override
                            public void onFailure() {
                                loadTaskManager.removeRequest(loadRequest);
                                if (callback != null) {
                                    callback.onFailure("loadBundle failed");
                                }
                            }
                        }, commonBundle, clonedBundle);
                threadPool.post(task);
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 请求回调
     */
    public interface BundleRequestCallback {

        /**
         * 请求成功回调
         *
         * @param bundleInfo bundle包信息;当不需要更新时，bundleInfo为null
         */
        void onSuccess(@Nullable BundleInfo bundleInfo);

        /**
         * 失败回调
         *
         * @param errorMsg 错误信息
         */
        void onFailure(@Nullable String errorMsg);
    }
}
