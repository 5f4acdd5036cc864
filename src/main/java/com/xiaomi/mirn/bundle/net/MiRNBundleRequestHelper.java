/*
 * Fetches and chooses React Native bundle info for common and business modules. For network
 * requests it builds a request bean, passes the cached info to MiRNBaseRequest as the baseline,
 * and on success sets the local bundle path and file name before saving through
 * MiRNBundleCacheService. Business requests without a branch are throttled per module by an
 * in-memory map of last success times, which the reset methods clear or zero. A built-in bundle is
 * picked only when it is newer than both cached copies, and a business built-in must also fit the
 * loaded common bundle. Trace events mark each step.
 */
package com.xiaomi.mirn.bundle.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.bundle.config.MiRNBundleError;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.net.net.MiRNNetDefaultOkhttpImpl;

import java.util.HashMap;
import java.util.List;

/**
 * One helper owns one config, one request object and one throttle map, so the cooldown only covers
 * calls made on the same instance.
 */
public class MiRNBundleRequestHelper {
    private final String TAG =  "MIRN_YRNV3_SDK";

    private final MiRNAppConfig mConfig;

    private final MiRNBaseRequest mRequest;

    /**
     * Maps a module name to the time in milliseconds of its last successful business request. It
     * is written only in onSuccess and read only for branchless requests.
     */
    private final HashMap<String, Long> MODULE_UPDATE_TIME = new HashMap<>();
    /**
     * Read once from the request object at construction and searched by getBuiltinBundleInfo on
     * each module lookup.
     */
    private final List<MiRNBundleInfo> builtinBundleInfoList;

    public MiRNBundleRequestHelper(MiRNAppConfig config) {
        Assertions.assertNotNull(config);
        mConfig = config;
        // A custom net provider from the config takes priority; otherwise the default OkHttp
        // implementation is built with the app name.
        IMiRNNetFrameProvider mNetFrameProvider = mConfig.getCustomNetFrameProvider() != null ?
                mConfig.getCustomNetFrameProvider() :
                new MiRNNetDefaultOkhttpImpl(mConfig.getAppName());
        mRequest = new MiRNBaseRequest(mConfig, mNetFrameProvider);
        builtinBundleInfoList = mRequest.getBuiltinBundleInfoList();
    }

    /**
     * @param module        模块名
     */
    public void requestCommonBundleInfo(String module,  String branch, @Nullable MiRNBundleInfo LoadedCommonBundleInfo,
                                        String rootCachePath, final IMiRNCallback<MiRNBundleInfo> callback) {
        final MiRNBundleRequestBean bundleRequest = mRequest.createBundleInfoRequest(module, branch);
        MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestCommonBundleInfo: " + bundleRequest);

        // The branch flag chosen here is passed again to saveBundleInfo on success, so lookup and
        // save use the same kind of cache entry.
        final MiRNBundleInfo cacheCommonBundleInfo = MiRNBundleUtils.getCacheBundleInfo(mConfig.getAppName(), module, LoadedCommonBundleInfo, !TextUtils.isEmpty(branch));

        traceEvent(91, "请求 Common bundle", cacheCommonBundleInfo, bundleRequest);
        final long startTime = System.currentTimeMillis();
        // The cached info is sent as the baseline; a null response is treated as already latest,
        // as the trace below records.
        mRequest.requestBundleInfo(cacheCommonBundleInfo, bundleRequest, rootCachePath, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(@Nullable MiRNBundleInfo response) {
                MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestCommonBundleInfo:onSuccess: " + "\n" + "BundleRequest:" + bundleRequest + "\n" + "response:" + (response != null ? response : cacheCommonBundleInfo));
                traceEvent(910, "请求 Common bundle 成功", cacheCommonBundleInfo, bundleRequest, System.currentTimeMillis() - startTime);
                // On a null response nothing is saved and the callback still receives null, so
                // callers must keep using the info they already have.
                if (response == null) {
                    traceEvent(-21, "common bundle already latest", cacheCommonBundleInfo, null);
                }else {
                    // Path and file name are set before saveBundleInfo so the saved entry carries
                    // the local location of the bundle.
                    String filePath = MiRNBundleCacheService.getInstance().getBundleCacheDirPath(response, rootCachePath);
                    response.setBundlePath(filePath);
                    response.setBundlePathFileName(MiRNBundleUtils.getJSBundleFileName(filePath, response.getModule(), mConfig));
                    MiRNBundleCacheService.getInstance().saveBundleInfo(response, !TextUtils.isEmpty(branch));
                }

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.API_DATA_ERROR, "MiRNBundleRequestHelper.requestCommonBundleInfo:onFailure:" +
                        "\nBundleRequest:" + bundleRequest +
                        "\ncode:" + code +
                        "\nerrorMessage:" + errorMessage));
                // Failures are traced with code 911 and elapsed time, and nothing is written to
                // the cache.
                traceEvent(911, errorMessage, cacheCommonBundleInfo, bundleRequest, System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        });
    }

    /**
     * Branch builds use the branch cache entry as the baseline and skip the cooldown; branchless
     * builds use preBizBundleInfo as given and are subject to the five-minute cooldown.
     */
    public void requestBusinessBundleInfo(MiRNBundleInfo preBizBundleInfo, MiRNBundleInfo commonBundleInfo, String rootCachePath, final IMiRNCallback<MiRNBundleInfo> callback) {
        MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestBusinessBundleInfo: " + preBizBundleInfo);

        // A null info has no module to request, so the call fails at once with code -1.
        if(preBizBundleInfo == null){
            MiRNLogUtils.e(TAG, "MiRNBundleRequestHelper.requestBusinessBundleInfo: preBizBundleInfo is null,appName and module are Empty");
            if (callback != null) {
                callback.onFailure(-1,"preBizBundleInfo is null,appName and module are Empty");
            }
            return;
        }
        final String module = preBizBundleInfo.getModule();
        final String branch = preBizBundleInfo.getBranch();
        boolean hasBranch = !TextUtils.isEmpty(branch);

        MiRNBundleInfo mBundleInfo = preBizBundleInfo;
        if(hasBranch){
            // This replaces the caller's info with whatever the branch cache holds for the module.
            mBundleInfo = MiRNBundleCacheService.getInstance().getBundleInfo(mConfig.getAppName(), module, true);
            MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestBusinessBundleInfo:module:" + module + " branch:" + branch + " 正在下载");
        }else {
            Long lastUpdateTime = MODULE_UPDATE_TIME.get(module);
            // 同一模块两次请求之间至少间隔 5 分钟
            if(!MiRNBundleUtils.exceedTimeInterval(lastUpdateTime, 300000L)){
                // During cooldown the method returns without calling the callback at all, so
                // callers get neither success nor failure.
                traceEvent(-23, "bundle cool down", commonBundleInfo,module);
                MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestBusinessBundleInfo:module:" + module + ",正在请求冷却中...");
                return;
            }
        }

        // Tracing and the callback use a clone of the common info taken now rather than the
        // caller's object.
        MiRNBundleInfo commonInfo = commonBundleInfo == null ? null : commonBundleInfo.clone();
        traceEvent(91, "请求业务bundle", commonInfo, mBundleInfo);
        final long startTime = System.currentTimeMillis();

        final MiRNBundleRequestBean bundleRequest = mRequest.createBundleInfoRequest(module, branch);
        // Java needs effectively final locals for capture in the anonymous callback, and
        // mBundleInfo is reassigned above.
        final MiRNBundleInfo finalPreBundleInfo = mBundleInfo;
        final MiRNBundleInfo finalCommonBundleInfo = commonInfo;
        mRequest.requestBundleInfo(mBundleInfo, bundleRequest, rootCachePath, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(@Nullable MiRNBundleInfo response) {
                MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.requestBusinessBundleInfo:onSuccess: " + "\n" + "BundleRequest:" + bundleRequest + "\n" + "response:" + (response != null ? response : finalPreBundleInfo));
                traceEvent(910, "请求业务bundle成功", finalCommonBundleInfo, response, System.currentTimeMillis() - startTime);
                if (response == null) {
                    traceEvent(-21, "biz bundle already latest", finalCommonBundleInfo, finalPreBundleInfo);
                }else {
                    String filePath = MiRNBundleCacheService.getInstance().getBundleCacheDirPath(response, rootCachePath);
                    response.setBundlePath(filePath);
                    response.setBundlePathFileName(MiRNBundleUtils.getJSBundleFileName(filePath, response.getModule(), mConfig));
                    MiRNBundleCacheService.getInstance().saveBundleInfo(response, hasBranch);
                }
                // The timestamp is recorded after every success, including an already-latest null
                // response, so any success starts the cooldown while a failure does not.
                MODULE_UPDATE_TIME.put(module, System.currentTimeMillis());
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.API_DATA_ERROR, "MiRNBundleRequestHelper.requestBusinessBundleInfo:onFailure:" +
                        "\nBundleRequest:" + bundleRequest +
                        "\nerrorMessage:" + errorMessage));
                traceEvent(911, errorMessage, finalCommonBundleInfo, bundleRequest, System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        });
    }

    /**
     * Passes straight through to the request object, with none of the compatibility checks done
     * for business built-ins.
     */
    public void loadCommonBuiltInBundle(MiRNBundleInfo bundleInfo,String code, IMiRNCallback<MiRNBundleInfo> callback) {

        MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.loadCommonBuiltInBundle: " + bundleInfo);

        mRequest.loadBuiltInBundle(bundleInfo, code, callback);
    }

    public void loadBusinessBuiltInBundle(MiRNBundleInfo bundleInfo, String code, MiRNBundleInfo LoadedCommonBundleInfo, IMiRNCallback<MiRNBundleInfo> callback) {

        MiRNLogUtils.d(TAG, "MiRNBundleRequestHelper.loadBusinessBuiltInBundle: " + bundleInfo);
        // The inner callback turns a built-in that does not fit the loaded common bundle into a
        // failure with code -1.
        mRequest.loadBuiltInBundle(bundleInfo, code, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(@Nullable MiRNBundleInfo response) {
                String errorMessage = "";
                if(response == null){
                    errorMessage = "内置包为空";
                }else {
                    //common 已经加载了
                    if(LoadedCommonBundleInfo != null){
                        //已加载 common 的 level 不能小于内置包要求的 level
                        if(LoadedCommonBundleInfo.getMaxCommonJSApiLevel() < response.getMaxCommonJSApiLevel()){
                            errorMessage = "加载的common bundle maxCommonJSApiLevel过小";
                        }
                        //内置包的 idMapVersion 需与已加载 common bundle 的 idMapVersion 一致
                        if(!TextUtils.equals(LoadedCommonBundleInfo.getModuleIdMapVersion(), response.getModuleIdMapVersion())){
                            errorMessage = "moduleIdMapVersion不一致";
                        }
                    }
                }

                if (callback != null) {
                    // Any non-empty error message turns the inner success into onFailure(-1,
                    // message).
                    if(!TextUtils.isEmpty(errorMessage)){
                        callback.onFailure(-1, errorMessage);
                    }else {
                        callback.onSuccess(response);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Load failures are forwarded unchanged with their original code.
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        });
    }

    /**
     * Looks up the module in the built-in list read at construction.
     */
    private MiRNBundleInfo getBuiltinBundleInfo(String module) {
        return MiRNBundleUtils.getMiRNBuiltinBundleInfo(builtinBundleInfoList, module);
    }


    /**
     * @return 返回null 找不到内置的包，或者缓存的包版本太新
     *  返回clone的值
     */
    public @Nullable
    MiRNBundleInfo isLoadBuiltBundleInfo(String module) {
        // A missing built-in is traced with code 1100 before returning null.
        MiRNBundleInfo builtinBundleInfo = getBuiltinBundleInfo(module);
        if (builtinBundleInfo == null) {
            traceEvent(1100,module +" 内置包为null", null, module);
            //找不到内置的包
            return null;
        }
        //clone builtinBundleInfo 避免修改和 内置包相关的内容
        MiRNBundleInfo builtinBundleInfoClone = builtinBundleInfo.clone();

        //选择包
        //1、bundle的包是否存在，如果存在，是否包版本低于assets包版本
        //2、包版本低于assets包版本 且 低于内置包版本的网络缓存包, 则加载内置bundle包, 否则不加载内置包
        MiRNBundleInfo cacheBundleInfo = MiRNBundleCacheService.getInstance().getBuiltinBundleInfo(mConfig.getAppName(), module);
        //缓存里不存在这个包
        if (cacheBundleInfo == null) {
            return builtinBundleInfoClone.clone();
        } else {
            // compareTo at or below zero means the built-in is not newer than the cached built-in
            // copy; for example equal versions return null.
            if (builtinBundleInfoClone.compareTo(cacheBundleInfo) <= 0) {
                //内置包版本不高于缓存的内置包版本，表示没有合适的内置包
                return null;
            } else {
                //内置包比缓存包新，再与网络缓存包比较
                MiRNBundleInfo loadPreCache = MiRNBundleCacheService.getInstance().getBundleInfo(mConfig.getAppName(), module, false);
                // The built-in is chosen only when strictly newer than both the cached built-in
                // and the network cache; an equal network version wins.
                if (builtinBundleInfoClone.compareTo(loadPreCache) > 0) {
                    //内置包比网络缓存包新，选择内置包
                    return builtinBundleInfoClone.clone();
                } else {
                    //网络缓存包不比内置包旧
                    return null;
                }
            }
        }
    }

    /**
     * Trace codes used here: 91 request start, 910 success, 911 failure, -21 already latest, -23
     * cooldown, 1100 built-in missing.
     */
    private void traceEvent(int code, String message, MiRNBundleInfo parameter, Object processData) {
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mConfig.getAppName(), code, message, parameter, processData));
    }

    /**
     * Same as the overload above but also records the elapsed time in milliseconds.
     */
    private void traceEvent(int code, String message, MiRNBundleInfo parameter, Object processData, long costTime) {
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mConfig.getAppName(), code, message, parameter, processData, costTime));
    }

    public void resetAllModuleUpdateTime(){
        // Clears all times, so the next branchless request for any module sees no last update
        // time.
        MODULE_UPDATE_TIME.clear();
    }

    public void resetModuleUpdateTime(String module){
        // Stores zero instead of removing the entry, so the next cooldown check sees a time of
        // zero rather than null.
        MODULE_UPDATE_TIME.put(module, 0L);
    }
}
