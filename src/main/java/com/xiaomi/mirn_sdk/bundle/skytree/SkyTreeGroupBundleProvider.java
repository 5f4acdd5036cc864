/*
 * Keeps React Native bundles for one app name in step with a remote module-list service. It asks
 * the service which module versions exist, downloads each archive and checks its MD5, unpacks it
 * into a per-module, per-version folder and records the install in a bundleInfo.txt file. Single
 * fetches go through loadRemoteBundle, which resolves a map version from the caller's context or
 * the local "common" bundle, then calls requestPluginBundles and queues a download. Batch updates
 * go through startUpdateAllBundles and block a worker on a latch until every queued download
 * reports. After each install, markHigherBundleAsOffLineWith adjusts offline flags on other local
 * versions and notifies listeners; subclasses supply the service URL and may add request headers.
 */
package com.xiaomi.mirn_sdk.bundle.skytree;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.mirn_sdk.bundle.BaseMiRNBundleProvider;
import com.xiaomi.mirn_sdk.bundle.BundleDownloadListener;
import com.xiaomi.mirn_sdk.bundle.BundleDownloadManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.GetBundleCallback;
import com.xiaomi.mirn_sdk.bundle.IMiRNBundleProvider;
import com.xiaomi.mirn_sdk.bundle.IMiRNBundleVersionUpdateListener;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleConsumerContext;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleVersionUpdateInterceptor;
import com.xiaomi.mirn_sdk.constants.Constants;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.CompressUtils;
import com.xiaomi.mirn_sdk.utils.IOUtils;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MD5Utils;
import com.xiaomi.mirn_sdk.utils.MiRNFileUtils;
import com.xiaomi.mirn_sdk.utils.OkHttpUtils;
import com.xiaomi.mirn_sdk.utils.TimeUtils;
import com.xiaomi.mirn_sdk.utils.Utils;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriority;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriorityRunnableQueue;
import com.xiaomi.mirn_sdk.utils.thread.MiRNRunnable;
import com.xiaomi.mirn_sdk.utils.thread.MiRNRunnableStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的SkyTree插件分组业务下的包配置管理类实现
 */
public abstract class SkyTreeGroupBundleProvider extends BaseMiRNBundleProvider {
    public static final String TAG = "MiRN_SkyTreeGroupBundleProvider";
    //正在更新所有包的状态
    protected boolean isUpdatingAllBundles = false;
    /**
     * Listeners told about version changes. The copy-on-write list lets notifyBundleVersionUpdated
     * iterate while other threads register or unregister, and registerBundleVersionUpdateListener
     * keeps the entries distinct.
     */
    private final CopyOnWriteArrayList<IMiRNBundleVersionUpdateListener> bundleVersionUpdateListeners;
    /**
     * Native API level handed in by the app; getRequestParams sends it as the string field
     * maxNativeApiLevel on every module-list request.
     */
    protected final int nativeApiLevel;
    /**
     * Download queue shared by two paths: handleLoadRemoteBundle adds HIGH-priority single
     * downloads and the batch handleDownload adds LOW-priority ones. Both constructors call
     * setMaxExecuteTask(5) on it.
     */
    private final MiRNPriorityRunnableQueue bundleUpdateQueue;
    /**
     * Set to one task in the constructors, so backup extraction in upZipAllBackupFile and the
     * batch runnable in updateBundlesByModuleIdMapVersion run one after another.
     * getInitBundleQueue exposes it, so outside work added there is ordered with them.
     */
    protected final MiRNPriorityRunnableQueue mInitBundleQueue;
    /**
     * Optional extra OkHttp interceptor. When it is non-null, requestPluginBundles builds a
     * derived client with it for each request.
     */
    private Interceptor okHttpInterceptor;
    /**
     * Passed unchanged to each listener's onBundleListUpdate along with the updated bundle list;
     * it stays null until a setter call.
     */
    public MiRNBundleVersionUpdateInterceptor bundleVersionUpdateInterceptor;
    /**
     * Source of the backup archives. It is null after the three-argument constructor, and
     * upZipAllBackupFile then fills it from the context's assets on its first run.
     */
    private AssetManager mAssetManager;
    /**
     * 实例化SkyTree配置管理类
     *
     * @param application      application
     * @param nativeApiLevel   当前config.json中的NativeApiLevel值
     */
    public SkyTreeGroupBundleProvider(Context application, String appName, int nativeApiLevel) {
        // The base class receives the application-wide context rather than whatever Context
        // subtype the caller passed.
        super(application.getApplicationContext(), appName);
        this.nativeApiLevel = nativeApiLevel;
        bundleVersionUpdateListeners = new CopyOnWriteArrayList<>();
        bundleUpdateQueue = new MiRNPriorityRunnableQueue();
        bundleUpdateQueue.setMaxExecuteTask(5);
        mInitBundleQueue = new MiRNPriorityRunnableQueue();
        mInitBundleQueue.setMaxExecuteTask(1);
    }

    /**
     * Same setup as the other constructor, plus an explicit AssetManager that is read for backup
     * archives instead of the context's own assets.
     */
    public SkyTreeGroupBundleProvider(Context application, String appName, int nativeApiLevel, AssetManager assets) {
        super(application.getApplicationContext(), appName);
        this.nativeApiLevel = nativeApiLevel;
        bundleVersionUpdateListeners = new CopyOnWriteArrayList<>();
        bundleUpdateQueue = new MiRNPriorityRunnableQueue();
        bundleUpdateQueue.setMaxExecuteTask(5);
        mInitBundleQueue = new MiRNPriorityRunnableQueue();
        mInitBundleQueue.setMaxExecuteTask(1);
        mAssetManager = assets;
    }

    /**
     * 设置OkHttp自定义拦截器
     *
     * @param interceptor 拦截器
     */
    public void setOkHttpInterceptor(Interceptor interceptor) {
        okHttpInterceptor = interceptor;
    }

    @Override
    public void setBundleVersionUpdateInterceptor(MiRNBundleVersionUpdateInterceptor bundleVersionUpdateInterceptor) {
        this.bundleVersionUpdateInterceptor = bundleVersionUpdateInterceptor;
    }

    /**
     * Returns the single-slot queue itself, so work added through it is ordered with backup
     * extraction and batch updates.
     */
    public MiRNPriorityRunnableQueue getInitBundleQueue() {
        return mInitBundleQueue;
    }

    /**
     * 注册包版本更新监听
     */
    @Override
    public void registerBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener listener) {
        // Duplicate registrations are ignored, so a listener is not called twice per notification;
        // matching follows the listener's equals.
        if (bundleVersionUpdateListeners.contains(listener)) {
            return;
        }
        LogUtils.d(TAG, "add bundle version update listener :" + listener);
        bundleVersionUpdateListeners.add(listener);
    }

    /**
     * 取消注册包更新监听
     */
    @Override
    public void unregisterBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener listener) {
        LogUtils.d(TAG, "remove bundle version update listener :" + listener);
        // Removing a listener that was never registered leaves the list unchanged.
        bundleVersionUpdateListeners.remove(listener);
    }

    /**
     * Sends a list of bundles to every registered listener together with the current version
     * update interceptor. Null or empty lists are dropped, so a batch in which every download
     * failed notifies nobody.
     */
    private void notifyBundleVersionUpdated(List<BundleInfo> bundleInfoList) {
        if (bundleInfoList == null || bundleInfoList.isEmpty()) {
            return;
        }
        for (IMiRNBundleVersionUpdateListener listener : bundleVersionUpdateListeners) {
            // Listeners run synchronously on the thread that calls this, one after another, in
            // registration order.
            listener.onBundleListUpdate(bundleInfoList, bundleVersionUpdateInterceptor);
        }
    }

    /**
     * 定义加载远端bundle
     * - 获取config信息，碰到新版本则自动下载
     *
     * @param moduleName module名
     * @param callback   回调方法
     */
    public void loadRemoteBundle(final String moduleName, MiRNBundleConsumerContext bundleConsumerContext, final String miniBundleVersion, final GetBundleCallback callback) {
        // The code has three cases. For the "common" module, matched without regard to case, the
        // request carries no map version and API level 0. For any other module the map version
        // comes from the consumer context. When that is empty, including when the context is null,
        // the local common bundle is loaded and its mapVersion is used, while the API level still
        // comes from the context, or is 0 without one. If no local common bundle exists, the
        // callback fails and a mirn_fetch_bundle event with result "0" is reported.
        String esLatestMapVersion = "";
        String latestMapVersion = "";
        int currentBridgeAPIVersion = 0;
        if (null != bundleConsumerContext) {
            esLatestMapVersion = bundleConsumerContext.currentBridgeMapVersion();
            currentBridgeAPIVersion = bundleConsumerContext.currentBridgeCommonAPIVersion();
        }
        latestMapVersion = esLatestMapVersion;
        // The start event records the requested minimum version before any branching, so it is
        // reported even when the fetch later fails.
        StatManager.reportMiRNEvent("start get remote bundle " + moduleName, getBundleProviderMap("version", miniBundleVersion));
        if (!moduleName.equalsIgnoreCase("common")) {
            if (TextUtils.isEmpty(latestMapVersion)) {
                // The anonymous listener needs an effectively final copy, because
                // currentBridgeAPIVersion is assigned twice above.
                int finalCurrentBridgeAPIVersion = currentBridgeAPIVersion;
                loadLocalBundle("common", bundleConsumerContext, null, new IMiRNBundleProvider.GetBundleInfoListener() {
                    @Override
                    public void getBundleInfo(BundleInfo bundleInfo) {
                        if (bundleInfo == null) {
                            callback.onFailed(new MiRNError(-1, "local common bundle file not exist"));
                            Map<String, Object> params = new HashMap<>();
                            params.put("from", "remote");
                            params.put("module", moduleName);
                            // String.valueOf on a null object yields the text "null", so the event
                            // records that literally.
                            params.put("bundleInfo", String.valueOf(bundleInfo));
                            params.put("result", "0");
                            params.put("errorMessage", "local common bundle file not exis");
                            StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                        } else {
                            // Example: with a null context and a local common bundle whose
                            // mapVersion is "12", the request is sent with moduleIdMapVersion "12"
                            // and no maxCommonJSApiLevel. The level stays 0, and getRequestParams
                            // only adds that field when the level is above 0.
                            handleLoadRemoteBundle(bundleInfo.mapVersion, finalCurrentBridgeAPIVersion, moduleName, miniBundleVersion, callback);
                        }
                    }
                });
            } else {
                handleLoadRemoteBundle(latestMapVersion, currentBridgeAPIVersion, moduleName, miniBundleVersion, callback);
            }
        } else {
            // The four-argument overload passes API level 0, so getRequestParams leaves out both
            // moduleIdMapVersion and maxCommonJSApiLevel and only narrows the request to the
            // module name.
            handleLoadRemoteBundle(null, "common", miniBundleVersion, callback);
        }
    }

    /**
     * Copies a server Module into a BundleInfo for the given app. mapVersion and commonApiLevel
     * are only overwritten when the module supplies non-empty values; otherwise they keep
     * BundleInfo's defaults. A non-numeric max API level string makes Integer.parseInt throw
     * NumberFormatException. The bundleMD5 copied here is later compared with the MD5 of the
     * downloaded archive, not of the unpacked bundle.
     */
    public static BundleInfo createBundleInfo(String appName, Module module) {
        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.appName = appName;
        bundleInfo.module = module.getModule();
        bundleInfo.bundleMD5 = module.getMd5();
        if (!TextUtils.isEmpty(module.getModuleIdMapVersion())) {
            bundleInfo.mapVersion = module.getModuleIdMapVersion();
        }
        if (!TextUtils.isEmpty(module.getMaxCommonJSApiLevel())) {
            bundleInfo.commonApiLevel = Integer.parseInt(module.getMaxCommonJSApiLevel());
        }
        bundleInfo.version = module.getVersion();
        bundleInfo.downloadUrl = module.getUrl();
        bundleInfo.makeTime = module.getMaketime();
        bundleInfo.buildNum = module.getBuildNum();
        return bundleInfo;
    }

    /**
     * 处理load remote bundle
     */
    private void handleLoadRemoteBundle(String latestMapVersion, String moduleName, final String miniBundleVersion, final GetBundleCallback callback) {
        // Overload called only for the "common" request; level 0 keeps maxCommonJSApiLevel out of
        // the request.
        handleLoadRemoteBundle(latestMapVersion, 0, moduleName, miniBundleVersion, callback);
    }

    /**
     * Requests the module list restricted to moduleName, then takes the first entry whose name
     * matches without regard to case. A match below miniBundleVersion fails the callback.
     * Otherwise the bundle is downloaded on bundleUpdateQueue and, on success, saved, used to mark
     * higher local versions offline, and returned. No match yields error 404. One params map
     * collects the from, module and result fields for whichever mirn_fetch_bundle event ends the
     * call.
     */
    private void handleLoadRemoteBundle(String latestMapVersion, int commonApiLevel, String moduleName, final String miniBundleVersion, final GetBundleCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("from", "remote");
        params.put("module", moduleName);
        requestPluginBundles(latestMapVersion, commonApiLevel, moduleName, new GetModuleDownloadInfoCallback() {

            @Override
            public void onSuccess(List<Module> modules) {
                // A null list fails the callback here without a mirn_fetch_bundle event, unlike
                // the other failure branches.
                if (modules == null) {
                    callback.onFailed(new MiRNError(-1, "modules is null"));
                    return;
                }

                // The raw HashMap maps module name to version for the stats event; a repeated
                // module name keeps only the last version.
                Map<String, String> downloadModules = new HashMap();
                for (Module module : modules) {
                    downloadModules.put(module.getModule(), module.getVersion());
                }
                StatManager.reportMiRNEvent("get remote bundles size = " + modules.size(), getBundleProviderMap(downloadModules));
                LogUtils.d(TAG, "load remote bundle info success" + modules);
                // Stays false only when no entry matches. The minimum-version failure sets it
                // first, so that case is not also reported as 404.
                boolean bundleModuleFound = false;
                for (Module module : modules) {
                    if (module.getModule().equalsIgnoreCase(moduleName)) {
                        bundleModuleFound = true;
                        //如果miniBundleVersion不为空的话判断远程包的版本号是否小于miniBundleVersion
                        if (!TextUtils.isEmpty(miniBundleVersion) && Utils.compareVersion(module.getVersion(), miniBundleVersion) < 0) {
                            LogUtils.d(TAG, "load remote bundle version smaller than need : getVersion = " + module.getVersion() + " ,needVersion = " + miniBundleVersion);
                            // Example: a remote "1.2.0" with a needed "1.3.0" compares below zero,
                            // so the call fails here and nothing is queued.
                            callback.onFailed(new MiRNError(-1, "load remote bundle version smaller than need"));
                            params.put("result", "0");
                            params.put("errorMessage", "load remote bundle version smaller than need");
                            StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                            break;
                        }

                        // mAppName from the base class tags the BundleInfo, so the store path and
                        // the saved record belong to this provider's app.
                        final BundleInfo bundleInfo = createBundleInfo(mAppName, module);
                        /*
                         *第三步，下载远程bundle
                         */
                        final String storePath = getModuleVersionPath(bundleInfo);
                        // HIGH priority puts this single fetch ahead of LOW-priority batch
                        // downloads waiting in the same queue. The store path is resolved before
                        // queuing, so the runnable writes into the module's version folder.
                        bundleUpdateQueue.addRunnable(new MiRNRunnable() {
                            @Override
                            public void run(MiRNObservableProps<MiRNRunnableStatus> status) {
                                // The runnable's status object is passed in because handleDownload
                                // marks it Finished itself when it reaches an outcome.
                                handleDownload(bundleInfo, storePath, new GetBundleCallback() {
                                    @Override
                                    public void onSuccess(BundleInfo bundleInfo) {
                                        LogUtils.d(TAG, "load remote bundle download success :" + bundleInfo);
                                        /*
                                         *第四步，保存config
                                         */
                                        saveBundleInfo(bundleInfo);
                                        /*
                                         *第五步，检测是否需要将高版本标记为下线
                                         */
                                        markHigherBundleAsOffLineWith(bundleInfo);
                                        // The callback runs only after the record is written and
                                        // the offline flags of other versions are updated.
                                        callback.onSuccess(bundleInfo);
                                        params.put("bundleInfo", bundleInfo.toString());
                                        params.put("result", "1");
                                        StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                                    }

                                    @Override
                                    public void onFailed(MiRNError error) {
                                        LogUtils.d(TAG, "load remote bundle download failed :" + error);
                                        // The error is passed through unchanged. bundleInfo here
                                        // is the one built from the server module, because a
                                        // failed download never produced a local record.
                                        callback.onFailed(error);
                                        params.put("result", "0");
                                        params.put("bundleInfo", bundleInfo.toString());
                                        params.put("errorCode", error.code);
                                        params.put("errorMessage", error.getMessage());
                                        StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                                    }
                                }, status);
                            }
                        }, MiRNPriority.HIGH);
                        bundleUpdateQueue.start();
                        // Only the first matching module is handled; later entries with the same
                        // name are ignored.
                        break;
                    }
                }
                if (!bundleModuleFound) {
                    LogUtils.d(TAG, "bundle not found in sky_tree");
                    // Code 404 marks a module absent from the server's list, apart from the -1
                    // used by most other failures.
                    callback.onFailed(new MiRNError(404, "bundle not found in sky_tree"));
                    params.put("result", "0");
                    params.put("errorMessage", "bundle not found in sky_tree");
                    StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                }
            }

            @Override
            public void onFailed(MiRNError error) {
                // Request failures keep the error code that requestPluginBundles produced, and
                // params gains errorCode as well as result "0".
                callback.onFailed(error);
                params.put("result", "0");
                params.put("errorCode", error.code);
                params.put("errorMessage", error.getMessage());
                StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
            }
        });

    }

    /**
     * Downloads one bundle into storePath and unpacks it, or reuses an existing install. It first
     * rejects an empty URL or path. It reuses the local copy when index.android.bundle and
     * bundleInfo.txt both exist and the stored MD5 matches. Otherwise it downloads index.zip,
     * checks its MD5 against bundleInfo.bundleMD5, then unpacks it. Each outcome branch here sets
     * status to Finished, which releases the queue slot; progress and flow callbacks do not.
     */
    protected void handleDownload(BundleInfo bundleInfo, String storePath, GetBundleCallback callback, MiRNObservableProps<MiRNRunnableStatus> status) {
        String url = bundleInfo.downloadUrl;
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "download url was empty:" + bundleInfo);
            status.setValue(MiRNRunnableStatus.Finished);
            callback.onFailed(new MiRNError(-1, "download url was empty"));
            return;
        }
        if (TextUtils.isEmpty(storePath)) {
            LogUtils.e(TAG, "storePath was empty:" + bundleInfo);
            status.setValue(MiRNRunnableStatus.Finished);
            callback.onFailed(new MiRNError(-1, "storePath was empty"));
            return;
        }

        //important 本地已存在不需要下载AppName/module/version/index.android.bundle
        String bundlePath = storePath + File.separator + "index.android.bundle";
        String config = storePath + File.separator + "bundleInfo.txt";
        File bundle = new File(bundlePath);
        File localConfig = new File(config);
        // Both files must exist: a bundle without its record, or a record without its bundle, is
        // downloaded again.
        if (bundle.exists() && localConfig.exists()) {
            LogUtils.e(TAG, "bundle was already exist:" + bundleInfo);
            BundleInfo localBundle = (BundleInfo) MiRNFileUtils.readFromFile(config);
            if (localBundle != null) {
                LogUtils.e(TAG, "local bundle was exist:" + localBundle);
                // The hex digests are compared without regard to case. The returned object is the
                // stored record, not the server one, with installPath set to the current bundle
                // path.
                if (bundleInfo.bundleMD5.equalsIgnoreCase(localBundle.bundleMD5)) {
                    LogUtils.e(TAG, "remote bundle and local bundle md5 is same return local bundle");
                    localBundle.installPath = bundlePath;
                    //4、回调成功
                    if (callback != null) {
                        callback.onSuccess(localBundle);
                    }
                    status.setValue(MiRNRunnableStatus.Finished);
                    return;
                }
            }
        }
        //2、下载
        Map<String, Object> params = new HashMap<>();
        params.put("downloadUrl", url);
        params.put("downloadPath", storePath + File.separator + "index.zip");

        // The download always targets storePath/index.zip, the same name later handed to
        // unZipBundle; the third argument is passed as null.
        BundleDownloadManager.getInstance().download(url, storePath + File.separator + "index.zip", null, new BundleDownloadManager.DownloadCallback() {
            @Override
            public void onSuccess(String fileDir) {
                //已经拿到index.zip
                LogUtils.d(TAG, "DownRunnable_onSuccess:" + fileDir + ", " + bundleInfo);
                File zipFile = new File(storePath, "index.zip");
                String zipMd5;
                try {
                    // A hashing exception becomes a null digest, so it takes the same path as a
                    // wrong checksum.
                    zipMd5 = MD5Utils.fileMD5(zipFile);
                } catch (Exception e) {
                    zipMd5 = null;
                }
                if (TextUtils.isEmpty(zipMd5) || !zipMd5.equalsIgnoreCase(bundleInfo.bundleMD5)) {
                    LogUtils.e(TAG, "bundle md5 mismatch: " + zipMd5 + ", " + bundleInfo);
                    // The rejected archive is deleted before failing; nothing has been extracted
                    // at this point.
                    zipFile.delete();
                    status.setValue(MiRNRunnableStatus.Finished);
                    callback.onFailed(new MiRNError(-1, "bundle md5 mismatch"));
                    return;
                }
                //3、解压
                boolean unzipResult = unZipBundle(storePath, "index.zip");
                // Status is set before the callback, so the slot is released even if the callback
                // blocks or throws.
                status.setValue(MiRNRunnableStatus.Finished);
                if (unzipResult) {
                    // installPath points at the unpacked bundle file, not the folder. unZipBundle
                    // returns true only when the inner tar was also extracted.
                    bundleInfo.installPath = storePath + File.separator + "index.android.bundle";
                    callback.onSuccess(bundleInfo);
                } else {
                    callback.onFailed(new MiRNError(-1, "unZipBundle failed"));
                }
            }

            @Override
            public void onFlow(long bytesPerSeconds) {
                // Flow and progress are relayed unchanged; the batch path stores them in its
                // DownLoadProgress entries.
                callback.onFlow(bytesPerSeconds);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                callback.onProgress(currentBytes, totalBytes);
            }

            @Override
            public void onError(int code, String errorMessage) {
                LogUtils.d(TAG, "DownRunnable_onError:" + errorMessage + ", " + bundleInfo);
                status.setValue(MiRNRunnableStatus.Finished);
                // The download's error code goes only into the stats map; the callback receives -1
                // with the message.
                callback.onFailed(new MiRNError(-1, errorMessage));
                // In this method a mirn_download event is reported only on failure.
                params.put("result", "0");
                params.put("errorCode", code);
                params.put("errorMessage", errorMessage);
                StatManager.reportMiRNEvent("mirn_download", params);
            }
        });
    }

    /**
     * Router-URL variant. With forceRemote it goes straight to the server with the URL's minimum
     * version. Otherwise it tries the local bundle with that minimum and falls back to the server
     * when none is found. The fallback passes a null consumer context, so a non-common module then
     * takes its map version from the local common bundle.
     */
    @Override
    public void fetchBundle(final MiRNRouterURL url, final MiRNBundleConsumerContext bundleConsumerContext, boolean forceRemote, final GetBundleCallback callback) {
        if (forceRemote) {
            LogUtils.d(TAG, "fetch bundle force remote with url:" + url);
            loadRemoteBundle(url.module, bundleConsumerContext, url.minVersion, callback);
        } else {
            LogUtils.d(TAG, "fetch bundle from local with url:" + url);
            loadLocalBundle(url.module, bundleConsumerContext, url.minVersion, new IMiRNBundleProvider.GetBundleInfoListener() {
                @Override
                public void getBundleInfo(BundleInfo bundleInfo) {
                    if (bundleInfo != null) {
                        StatManager.reportMiRNEvent("get local bundle " + url.module + " success ", getBundleProviderMap("bundleInfo", bundleInfo.toString()));
                        callback.onSuccess(bundleInfo);
                    } else {
                        StatManager.reportMiRNEvent("get local bundle " + url.module + " null", getBundleProviderMap());
                        loadRemoteBundle(url.module, null, url.minVersion, callback);
                    }
                }
            });
        }
    }

    /**
     * Module-name variant with no minimum version. A missing local bundle sends the call to the
     * server, and so does needUpdateCommon; the consumer context is passed through in both cases.
     * A local hit reports a per-module event and a mirn_fetch_bundle event with from "local".
     */
    @Override
    public void fetchBundle(final String moduleName, final MiRNBundleConsumerContext bundleConsumerContext, boolean forceRemote, final GetBundleCallback callback) {
        if (forceRemote) {
            LogUtils.d(TAG, "fetch bundle force remote with appName:" + mAppName + ", module name :" + moduleName);
            loadRemoteBundle(moduleName, bundleConsumerContext, null, callback);
        } else {
            LogUtils.d(TAG, "fetch bundle from local with appName:" + mAppName + ", module name :" + moduleName);
            loadLocalBundle(moduleName, bundleConsumerContext, null, new IMiRNBundleProvider.GetBundleInfoListener() {
                @Override
                public void getBundleInfo(BundleInfo bundleInfo) {
                    LogUtils.d(TAG, "fetch bundle from local get result :" + bundleInfo);
                    if (bundleInfo == null || needUpdateCommon(bundleInfo)) {
                        loadRemoteBundle(moduleName, bundleConsumerContext, null, callback);
                    } else {
                        StatManager.reportMiRNEvent("get local bundle " + moduleName + " success ", getBundleProviderMap("bundleInfo", bundleInfo.toString()));
                        callback.onSuccess(bundleInfo);
                        Map<String, Object> params = new HashMap<>();
                        params.put("bundleInfo", bundleInfo.toString());
                        params.put("from", "local");
                        params.put("module", moduleName);
                        params.put("result", "1");
                        StatManager.reportMiRNEvent("mirn_fetch_bundle", params);
                    }
                }
            });
        }
    }

    //如果是mishop的common包并且apiLevel小于9的话，则需要从云端拉去最新版本的包
    private boolean needUpdateCommon(BundleInfo bundleInfo) {
        // Example: a common bundle for that app name with commonApiLevel 8 returns true and is
        // fetched again; level 9, or any other app name, keeps the local copy. Names compare
        // exactly, so "Common" does not match.
        return TextUtils.equals(bundleInfo.module, "common")
                && TextUtils.equals(bundleInfo.appName, "mishop")
                && bundleInfo.commonApiLevel < 9;
    }

    /**
     * 检测有没有需要标记的高版本包
     */
    protected void markHigherBundleAsOffLineWith(BundleInfo bundleInfo) {
        // Runs after every install, and after every confirmed existing copy in the batch path. It
        // lists the version folders under the module directory, sorts them newest first and
        // compares each with bundleInfo.version. Higher versions are marked offline, an equal
        // version flagged offline is put back online, and lower versions are left alone. Each flag
        // change rewrites that version's bundleInfo.txt and triggers its own notification.
        // Example: with folders 1.0.0, 1.2.0 and 1.3.0 and a current version of 1.2.0, 1.3.0 goes
        // offline, 1.2.0 comes back if flagged, and 1.0.0 is untouched.
        if (mContext == null) {
            LogUtils.e(TAG, "包降级 检测无法启动，provider.context was null");
            return;
        }
        // No comparison is possible without a version, so the check is skipped and nobody is
        // notified.
        if (TextUtils.isEmpty(bundleInfo.version)) {
            LogUtils.e(TAG, "包降级 检测无法启动，bundleInfo.version was null");
            return;
        }
        LogUtils.d(TAG, bundleInfo.appName + "包降级 检测开始," + bundleInfo.module + " 当前有效版本:" + bundleInfo.version);
        //读取本地版本信息，遍历get比我大的标记下线并触发包版本刷新
        List<String> lists = new ArrayList<>();

        //获取路径
        String path = getModulePath(bundleInfo.module);
        File localBundleVersionFile = new File(path);
        // A missing module directory, or a null result from listFiles on an I/O error, leaves the
        // list empty, so the loop below does nothing.
        if (localBundleVersionFile.isDirectory()) {
            File[] files = localBundleVersionFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    lists.add(file.getName());
                }
            }
        }
        //存在版本
        Collections.sort(lists, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The arguments are swapped so the list runs from the highest version down; the
                // order depends only on the sign of Utils.compareVersion.
                return Utils.compareVersion(o2, o1);
            }
        });

        LogUtils.d(TAG, "包降级 检测本地存在版本： " + lists);

        //判断本地版本是否 需要 下线，如果是，那么将本地版本标记下线
        for (int i = 0; i < lists.size(); i++) {
            LogUtils.d(TAG, "包降级 Utils.compareVersion： " + lists.get(i) + ":" + bundleInfo.version + "=" + Utils.compareVersion(lists.get(i), bundleInfo.version));
            if (Utils.compareVersion(lists.get(i), bundleInfo.version) > 0) {
                LogUtils.d(TAG, "包降级 检测本地存在下线的高版本： " + lists.get(i));
                // A version folder without a readable record is skipped; only recorded bundles can
                // be flagged.
                BundleInfo localBundleInfo = (BundleInfo) MiRNFileUtils.readFromFile(path + File.separator + lists.get(i) + File.separator + "bundleInfo.txt");
                if (localBundleInfo != null) {
                    // Versions already offline are not rewritten, so repeated runs after the same
                    // install do not notify again.
                    if (!localBundleInfo.offline) {
                        localBundleInfo.offline = true;
                        saveBundleInfo(localBundleInfo);
                        //1、发版本刷新的广播
                        notifyBundleVersionUpdated(new ArrayList<BundleInfo>() {{
                            add(bundleInfo);
                        }});
                    }
                }
            } else if (Utils.compareVersion(lists.get(i), bundleInfo.version) == 0) {
                BundleInfo localBundleInfo = (BundleInfo) MiRNFileUtils.readFromFile(path + File.separator + lists.get(i) + File.separator + "bundleInfo.txt");
                if (localBundleInfo != null) {
                    if (localBundleInfo.offline) {
                        LogUtils.d(TAG, "包降级 检测本地存在重新上线的版本： " + lists.get(i));
                        localBundleInfo.offline = false;
                        saveBundleInfo(localBundleInfo);
                        //1、发版本刷新的广播
                        notifyBundleVersionUpdated(new ArrayList<BundleInfo>() {{
                            add(bundleInfo);
                        }});
                    }
                }
            }
        }
    }

    /**
     * 解压备份包
     */
    public void upZipAllBackupFile(final boolean force) {
        // Queues extraction of every archive under assets/backup on the single-slot init queue.
        // The module name is the text before the first dot, so "common.zip" becomes "common". The
        // archive is copied into the module's 1.0.0 folder under getAppNamePath(0), hashed,
        // unpacked and recorded as version 1.0.0. This happens when force is set or no bundle
        // exists there yet. If the unpacked config names a pack_version, a second copy is unpacked
        // and recorded under that version too.
        StatManager.reportMiRNEvent("start upZip all backup file", getBundleProviderMap());
        mInitBundleQueue.addRunnable(new MiRNRunnable() {
            @Override
            public void run(MiRNObservableProps<MiRNRunnableStatus> status) {
                String appNamePath = getAppNamePath(0);
                LogUtils.d(TAG, "unzip common dir : force = " + force);
                // Fallback for the three-argument constructor; mContext from the base class
                // supplies the assets.
                if (mAssetManager == null) {
                    mAssetManager = mContext.getAssets();
                }

                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                boolean result = true;
                try {
                    String[] backupModules = mAssetManager.list("backup");
                    // An empty or missing backup folder returns early; the finally block still
                    // marks the task Finished, so the queue slot is released.
                    if (backupModules == null || backupModules.length == 0) {
                        return;
                    }
                    for (String fileName : backupModules) {
                        String moduleName = fileName.split("\\.")[0];
                        if (force) {
                            // Force deletes every version folder of the module, downloaded ones
                            // included, before the 1.0.0 copy is written again.
                            MiRNFileUtils.deleteAllInDir(getModulePath(moduleName));
                        }
                        File moduleDir = new File(appNamePath + File.separator + moduleName + File.separator + "1.0.0");
                        moduleDir.mkdirs();
                        File localBundleFile = new File(moduleDir, "index.android.bundle");
                        // Without force, a regular index.android.bundle already in the 1.0.0
                        // folder skips this module entirely, including the pack_version copy.
                        if (force || !localBundleFile.isFile() || !localBundleFile.exists()) {
                            LogUtils.d(TAG, "start unzip module = " + moduleName);
                            BundleInfo bundleInfo = new BundleInfo();
                            File file = new File(moduleDir, fileName);
                            inputStream = mAssetManager.open("backup" + File.separator + fileName);
                            // The streams are closed right after copying, so the file is complete
                            // before hashing; the finally block closes them again only when an
                            // exception interrupts.
                            fileOutputStream = new FileOutputStream(file);
                            IOUtils.copy(inputStream, fileOutputStream);
                            fileOutputStream.flush();
                            IOUtils.closeQuietly(inputStream);
                            IOUtils.closeQuietly(fileOutputStream);
                            // The MD5 is taken from the copied archive before unZipBundle deletes
                            // it, the same digest that downloaded bundles are checked against.
                            String md5 = MD5Utils.fileMD5(file);
                            boolean unZipResult = unZipBundle(moduleDir.getAbsolutePath(), fileName);
                            if (unZipResult) {
                                bundleInfo.installPath = localBundleFile.getPath();
                                bundleInfo.appName = mAppName;
                                bundleInfo.bundleMD5 = md5;
                                bundleInfo.module = moduleName;
                                bundleInfo.version = "1.0.0";
                                // makeTime is the local extraction time formatted as
                                // yyyyMMddHHmmss, and buildNum starts at "0"; parseConfigInfo may
                                // replace both with values from the config.
                                long parseTime = System.currentTimeMillis();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                bundleInfo.makeTime = TimeUtils.millis2String(parseTime, sdf);
                                //20180418151800 代表 2018.04.18 15:18.00
                                bundleInfo.buildNum = 0 + "";
                                // Fills mapVersion, commonApiLevel, buildNum and makeTime from the
                                // unpacked config when present. It returns pack_version, or an
                                // empty string when that is absent.
                                String serverVersion = parseConfigInfo(moduleDir.getPath(), bundleInfo);
                                LogUtils.d(TAG, "backup bundleInfo = " + bundleInfo.toString());
                                saveBundleInfo(bundleInfo);

                                //按配置中的pack_version再解压一份
                                if (!TextUtils.isEmpty(serverVersion)) {
                                    LogUtils.d(TAG, "start unzip module = " + moduleName + ",version = " + serverVersion);
                                    moduleDir = new File(appNamePath + File.separator + moduleName + File.separator + serverVersion);
                                    moduleDir.mkdirs();
                                    localBundleFile = new File(moduleDir, "index.android.bundle");
                                    // Unlike the 1.0.0 copy, force is ignored here, so an existing
                                    // bundle in the pack_version folder is kept. When pack_version
                                    // is "1.0.0", this finds the bundle just written and does
                                    // nothing.
                                    if (!localBundleFile.isFile() || !localBundleFile.exists()) {
                                        BundleInfo versionBundleInfo = new BundleInfo();
                                        File versionFile = new File(moduleDir, fileName);
                                        // The asset is opened a second time because the first
                                        // stream was consumed and its copied archive was deleted
                                        // by unZipBundle.
                                        inputStream = mAssetManager.open("backup" + File.separator + fileName);
                                        fileOutputStream = new FileOutputStream(versionFile);
                                        IOUtils.copy(inputStream, fileOutputStream);
                                        fileOutputStream.flush();
                                        IOUtils.closeQuietly(inputStream);
                                        IOUtils.closeQuietly(fileOutputStream);
                                        String versionMd5 = MD5Utils.fileMD5(versionFile);
                                        boolean versionUnZipResult = unZipBundle(moduleDir.getAbsolutePath(), fileName);
                                        if (versionUnZipResult) {
                                            versionBundleInfo.installPath = localBundleFile.getPath();
                                            versionBundleInfo.appName = mAppName;
                                            versionBundleInfo.bundleMD5 = versionMd5;
                                            versionBundleInfo.module = moduleName;
                                            versionBundleInfo.version = serverVersion;
                                            long versionParseTime = System.currentTimeMillis();
                                            SimpleDateFormat versionSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                            versionBundleInfo.makeTime = TimeUtils.millis2String(versionParseTime, versionSdf);
                                            versionBundleInfo.buildNum = 0 + "";
                                            parseConfigInfo(moduleDir.getPath(), versionBundleInfo);
                                            LogUtils.d(TAG, "backup bundleInfo = " + versionBundleInfo.toString());
                                            saveBundleInfo(versionBundleInfo);
                                        }

                                        LogUtils.d(TAG, "end unzip module = " + moduleName + ",version = " + serverVersion);
                                    }
                                }

                                LogUtils.d(TAG, "end unzip module = " + moduleName);
                            }

                            // result tracks only the 1.0.0 unpack; a failed pack_version unpack
                            // does not change it, and the final log is its only effect.
                            result &= unZipResult;
                        }
                    }
                    if (result) {
                        LogUtils.d(TAG, "unzip all file success");
                    } else {
                        LogUtils.d(TAG, "unzip all file failed");
                    }
                } catch (IOException e) {
                    LogUtils.d(TAG, "unzip all file exception: " + e.getMessage());
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(fileOutputStream);
                    // Finished is set on every exit, including the early return and any thrown
                    // exception, so the single-slot queue can move on.
                    status.setValue(MiRNRunnableStatus.Finished);
                }
            }
        }, MiRNPriority.HIGH);
    }

    /**
     * Reads com.config.json in the unpacked folder, or buz.config.json only when the first is
     * absent, and copies the known keys into bundleInfo. The two files name the API level
     * differently: commonApiLevel in the first, maxCommonApiLevel in the second. It returns
     * pack_version, or an empty string when the file, the key or valid JSON is missing. Fields set
     * before a JSON error stay set.
     */
    protected String parseConfigInfo(String folderPath, BundleInfo bundleInfo) {
        //解析config.json文件
        File configFile = new File(folderPath, "com.config.json");
        String pack_version = "";
        if (configFile.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
                String line = null;
                // readLine drops the line breaks; JSON allows no raw line breaks inside strings,
                // so the joined text parses the same.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject jsonObject = new JSONObject(sb.toString());
                if (jsonObject.has("moduleIdMapVersion")) {
                    bundleInfo.mapVersion = jsonObject.getString("moduleIdMapVersion");
                }
                if (jsonObject.has("commonApiLevel")) {
                    // getInt throws JSONException for a non-numeric value, which skips the
                    // remaining keys but keeps any mapVersion already set.
                    bundleInfo.commonApiLevel = jsonObject.getInt("commonApiLevel");
                }
                if (jsonObject.has("pack_version")) {
                    pack_version = jsonObject.getString("pack_version");
                }
                if (jsonObject.has("buildnum")) {
                    bundleInfo.buildNum = jsonObject.getString("buildnum");
                }
                if (jsonObject.has("maketime")) {
                    bundleInfo.makeTime = jsonObject.getString("maketime");
                }
            } catch (IOException | JSONException e) {
                // Errors are only printed; the caller still gets whatever pack_version was read
                // before the failure.
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        } else {
            // Checked only when com.config.json is absent, so a folder holding both files never
            // reads this one.
            configFile = new File(folderPath, "buz.config.json");
            if (configFile.exists()) {
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    if (jsonObject.has("moduleIdMapVersion")) {
                        bundleInfo.mapVersion = jsonObject.getString("moduleIdMapVersion");
                    }
                    if (jsonObject.has("maxCommonApiLevel")) {
                        bundleInfo.commonApiLevel = jsonObject.getInt("maxCommonApiLevel");
                    }
                    if (jsonObject.has("pack_version")) {
                        pack_version = jsonObject.getString("pack_version");
                    }
                    if (jsonObject.has("buildnum")) {
                        bundleInfo.buildNum = jsonObject.getString("buildnum");
                    }
                    if (jsonObject.has("maketime")) {
                        bundleInfo.makeTime = jsonObject.getString("maketime");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(bufferedReader);
                }
            }
        }
        return pack_version;
    }

    /**
     * 解压bundle包
     */
    public boolean unZipBundle(String dirFile, String zipName) {

        // Works in two stages. It unzips the archive into its own folder and deletes it on
        // success. It then finds a file whose name contains "android.tar", untars it into the same
        // folder and deletes it on success. Only the tar result is returned, so a zip without such
        // a tar reports false even though its files were extracted. With several matching names,
        // the last one listed wins.
        boolean gzRst = false;
        boolean tarRst = false;

        File zipFile = new File(dirFile, zipName);//d:xx/xx.zip
        File longDir = new File(dirFile);//d:xx/
        // Makes sure the target folder exists before extraction.
        longDir.mkdirs();
        gzRst = CompressUtils.unZipFile(zipFile, longDir);
        if (gzRst) {
            zipFile.delete();
        }

        File tarFile = null;
        File[] files = longDir.listFiles();
        // The folder is listed even when unzip failed, but the tar file found is used only if
        // unzip succeeded.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().contains("android.tar")) {
                    tarFile = file;
                }
            }
        }
        if (gzRst) {
            if (tarFile != null) {
                tarRst = CompressUtils.unTarFile(tarFile, longDir);
                if (tarRst) {
                    tarFile.delete();
                }
            }
        }
        if (!tarRst) {
            LogUtils.d(TAG, "unzip bundle failed, path: " + dirFile + ", name: " + zipName);
        } else {
            LogUtils.d(TAG, "unzip bundle success , path: " + dirFile + ", name: " + zipName);
        }
        return tarRst;
    }

    /**
     * Batch update in two requests. The first asks for all modules with no map version. If the
     * list has "common", its map version and max API level drive the second request in
     * updateBundlesByModuleIdMapVersion; otherwise the local common bundle's values do.
     * isUpdatingAllBundles blocks overlapping runs and is cleared on each failure path and when
     * the batch download ends.
     */
    @Override
    public void startUpdateAllBundles(final BundleDownloadListener listener) {
        // A second call while a run is active fails at once. The listener is used without a null
        // check, so it must be non-null.
        if (isUpdatingAllBundles) {
            listener.onFailed(new MiRNError(-1, "update runnable has exist"));
            return;
        }
        StatManager.reportMiRNEvent("start update all bundles", getBundleProviderMap());
        isUpdatingAllBundles = true;
        //1-1 get mapVersion from remote
        requestPluginBundles(null, 0, null, new GetModuleDownloadInfoCallback() {
            @Override
            public void onSuccess(final List<Module> modules) {
                LogUtils.d(TAG, "startUpdateAllBundles load remote bundle info success" + modules);
                if (modules == null) {
                    isUpdatingAllBundles = false;
                    listener.onFailed(new MiRNError(-1, "modules is null"));
                    return;
                }

                boolean hasCommon = false;
                for (Module module : modules) {
                    // Only the first "common" entry is used, matched by case here, whereas
                    // loadRemoteBundle ignores case.
                    if ("common".equals(module.getModule())) {
                        hasCommon = true;
                        LogUtils.d(TAG, "start invoke updateBundlesByModuleIdMapVersion");
                        updateBundlesByModuleIdMapVersion(module.getModuleIdMapVersion(), Integer.parseInt(module.getMaxCommonJSApiLevel()), listener);
                        break;
                    }
                }

                if (!hasCommon) {//使用本地配置中的mapVersion
                    // Used when the server list lacks common: the local common record supplies
                    // mapVersion and commonApiLevel. Without one, the run ends with a failure and
                    // an error stat.
                    loadLocalBundle("common", null, null, new IMiRNBundleProvider.GetBundleInfoListener() {
                        @Override
                        public void getBundleInfo(BundleInfo bundleInfo) {
                            if (bundleInfo == null) {
                                isUpdatingAllBundles = false;
                                listener.onFailed(new MiRNError(-1, "local common bundle do not exist"));
                                Map<String, String> downloadModules = new HashMap();
                                downloadModules.put("errorCode", "-1");
                                downloadModules.put("errorMessage", "local common bundle do not exist");
                                StatManager.reportMiRNError("get remote bundles failed", getBundleProviderMap(downloadModules));
                            } else {
                                updateBundlesByModuleIdMapVersion(bundleInfo.mapVersion, bundleInfo.commonApiLevel, listener);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(MiRNError error) {
                isUpdatingAllBundles = false;
                listener.onFailed(error);

                Map<String, String> downloadModules = new HashMap();
                downloadModules.put("errorCode", String.valueOf(error.code));
                downloadModules.put("errorMessage", error.getMessage());
                StatManager.reportMiRNError("get remote bundles failed", getBundleProviderMap(downloadModules));
            }
        });
    }

    /**
     * Requests the module list for the given map version and API level, then builds a BundleInfo
     * for each module on the init queue. Modules already installed with a matching MD5 only rerun
     * the offline check; the rest go into downloadList. If no missing module is marked
     * forceUpdate, the listener gets "forceUpdate is false" at once. The downloads still run
     * behind a wrapper that forwards only success, with hasNewContent false. Otherwise the
     * listener follows the batch directly.
     */
    private void updateBundlesByModuleIdMapVersion(String moduleIdMapVersion, int maxCommonApiLevel, final BundleDownloadListener listener) {
        //1-2 get bundles ModuleInfo from remote
        requestPluginBundles(moduleIdMapVersion, maxCommonApiLevel, null, new GetModuleDownloadInfoCallback() {

            @Override
            public void onSuccess(final List<Module> modules) {
                LogUtils.d(TAG, "updateBundlesByModuleIdMapVersion load remote bundle info success" + modules);
                if (modules == null) {
                    isUpdatingAllBundles = false;
                    listener.onFailed(new MiRNError(-1, "modules is null"));
                    return;
                }
                // On the single-slot init queue, this runs after earlier work there, such as
                // backup extraction, and then holds its slot until every download has reported.
                mInitBundleQueue.addRunnable(new MiRNRunnable() {
                    @Override
                    public void run(MiRNObservableProps<MiRNRunnableStatus> status) {
                        Map<String, String> downloadModules = new HashMap();
                        for (Module module : modules) {
                            downloadModules.put(module.getModule(), module.getVersion());
                        }
                        StatManager.reportMiRNEvent("get remote bundles size = " + modules.size(), getBundleProviderMap(downloadModules));
                        List<BundleInfo> downloadList = new ArrayList<>();
                        boolean hasForceUpdate = false;
                        for (Module module : modules) {
                            final BundleInfo bundleInfo = createBundleInfo(mAppName, module);
                            /*
                             *第二步，检测是否需要下载
                             */
                            if (!hasExist(bundleInfo)) {
                                // Only modules that need a download count toward forceUpdate.
                                // Example: a missing module A without the flag and an installed
                                // module B with it leave hasForceUpdate false.
                                hasForceUpdate |= module.isForceUpdate();
                                downloadList.add(bundleInfo);
                            } else {//local file exist
                                markHigherBundleAsOffLineWith(bundleInfo);
                            }
                        }
                        if (!hasForceUpdate) {
                            // In this branch the caller first gets a failure, then a success with
                            // an empty URL once downloads finish; failures of single downloads are
                            // only logged.
                            listener.onFailed(new MiRNError(-1, "forceUpdate is false"));
                            handleDownload(status, downloadList, new BundleDownloadListener() {
                                @Override
                                public void onSuccess(String url, boolean hasNewContent) {
                                    LogUtils.d(TAG, "handleDownload onSuccess");
                                    listener.onSuccess(url, false);
                                }

                                @Override
                                public void onFailed(MiRNError error) {
                                    LogUtils.d(TAG, "handleDownload onFailed : code = " + error.code + ",message = " + error.getMessage());
                                }
                            });
                        } else {
                            handleDownload(status, downloadList, listener);
                        }
                    }
                }, MiRNPriority.LOW);
            }

            @Override
            public void onFailed(MiRNError error) {
                isUpdatingAllBundles = false;
                listener.onFailed(error);

                Map<String, String> downloadModules = new HashMap();
                downloadModules.put("errorCode", String.valueOf(error.code));
                downloadModules.put("errorMessage", error.getMessage());
                StatManager.reportMiRNError("get remote bundles failed", getBundleProviderMap(downloadModules));
            }
        });
    }

    /**
     * Downloads a whole list while blocking the calling queue thread. Each bundle is queued LOW on
     * bundleUpdateQueue with its own DownLoadProgress slot and error flag, indexed by position.
     * Each completion counts the latch down once. After all have reported, failed entries are
     * removed, listeners hear about the rest, the flag is cleared, and the listener gets
     * onSuccess("", true) even if some downloads failed. An empty list passes the latch at once
     * and notifies nobody.
     */
    protected void handleDownload(MiRNObservableProps<MiRNRunnableStatus> status, List<BundleInfo> downloadList, final BundleDownloadListener listener) {
        final CountDownLatch countDownLatch = new CountDownLatch(downloadList.size());
        final DownLoadProgress[] progressList = new DownLoadProgress[downloadList.size()];
        for (int i = 0; i < progressList.length; i++) {
            progressList[i] = new DownLoadProgress();
        }
        final boolean[] errorArray = new boolean[downloadList.size()];
        LogUtils.d(TAG, "handle download bundle size = " + downloadList.size());
        for (int i = 0; i < downloadList.size(); i++) {
            final BundleInfo bundleInfo = downloadList.get(i);
            final int index = i;
            bundleUpdateQueue.addRunnable(new MiRNRunnable() {
                @Override
                public void run(MiRNObservableProps<MiRNRunnableStatus> status) {
                    // The runnable's own status, which shadows the method's status, is what the
                    // single-bundle handleDownload marks Finished; the outer status is set only
                    // after the latch.
                    handleDownload(bundleInfo, getModuleVersionPath(bundleInfo), new GetBundleCallback() {
                        @Override
                        public void onSuccess(BundleInfo bundleInfo) {
                            LogUtils.d(TAG, "download bundle " + bundleInfo.toString() + " success");
                            StatManager.reportMiRNEvent("handle download bundle " + bundleInfo.module + " success", getBundleProviderMap("bundleInfo", bundleInfo.toString()));
                            //保存Config
                            saveBundleInfo(bundleInfo);

                            markHigherBundleAsOffLineWith(bundleInfo);

                            // A finished entry counts as a full share in calculateProgress, and
                            // its flow is zeroed so it no longer counts toward the remaining-time
                            // estimate.
                            progressList[index].isDone = true;
                            progressList[index].flow = 0;
                            try {
                                calculateProgress(progressList, listener);
                            } catch (Exception e) {
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFlow(long bytesPerSeconds) {
                            progressList[index].flow = bytesPerSeconds;
                        }

                        @Override
                        public void onProgress(long currentBytes, long totalBytes) {
                            progressList[index].progress = currentBytes;
                            progressList[index].total = totalBytes;
                            try {
                                calculateProgress(progressList, listener);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailed(MiRNError error) {
                            // Failures are recorded by index so the list can be pruned after the
                            // latch, and the entry still counts as done for progress.
                            errorArray[index] = true;
                            if (error != null) {
                                LogUtils.d(TAG, "loadRemoteBundle onFailed " + error.getMessage());
                                Map<String, String> downloadModules = new HashMap();
                                downloadModules.put("errorCode", String.valueOf(error.code));
                                downloadModules.put("errorMessage", error.getMessage());
                                StatManager.reportMiRNEvent("handle download bundle" + bundleInfo.module + " failed", getBundleProviderMap(downloadModules));
                            }
                            progressList[index].isDone = true;
                            progressList[index].flow = 0;
                            try {
                                calculateProgress(progressList, listener);
                            } catch (Exception e) {
                            }
                            countDownLatch.countDown();
                        }
                    }, status);
                }
            }, MiRNPriority.LOW);
        }

        try {
            // await blocks this worker thread. Callbacks write errorArray before countDown, so
            // their writes are visible here after await returns.
            countDownLatch.await();
            LogUtils.d(TAG, "all bundle update finished, " + mAppName);
            // Removal runs backwards so that deleting by index does not shift entries still to be
            // checked. Example: flags [true, false, true] remove index 2, then index 0, leaving
            // only the second bundle.
            for (int i = errorArray.length - 1; i >= 0; i--) {
                if (errorArray[i]) {
                    downloadList.remove(i);
                }
            }
            //通知下载成功的包版本已更新
            notifyBundleVersionUpdated(downloadList);

            isUpdatingAllBundles = false;
            listener.onSuccess("", true);
            status.setValue(MiRNRunnableStatus.Finished);
        } catch (InterruptedException e) {
            LogUtils.d(TAG, "all bundle update failed with exception, ");
            e.printStackTrace();
            isUpdatingAllBundles = false;
            listener.onFailed(new MiRNError(-1, e.getMessage()));
            status.setValue(MiRNRunnableStatus.Finished);
        }
    }

    /**
     * Folds per-download progress into an overall percentage, where each of n entries contributes
     * up to 100/n in integer division. Finished entries and entries with a total of 0 count in
     * full; the others add progress*100/(total*n). Example: with n=3, one done (33), one at 50 of
     * 100 bytes (16) and one with total 0 (33) give 82. leftTime keeps the estimate from the last
     * unfinished entry with nonzero flow and progress.
     */
    protected void calculateProgress(DownLoadProgress[] progressList, BundleDownloadListener listener) {
        if (listener == null) {
            return;
        }
        //只计算总进度和剩余时间，不回调listener
        long totalProgress = 0;
        long leftTime = 0;
        for (DownLoadProgress downLoadProgress : progressList) {
            if (downLoadProgress.isDone) {
                totalProgress += 100 / progressList.length;
            } else {
                if (downLoadProgress.total != 0) {
                    // Multiplying before dividing keeps integer precision, and folding n into the
                    // divisor means rounding happens once.
                    totalProgress += downLoadProgress.progress * 100 / (downLoadProgress.total * progressList.length);
                } else {
                    totalProgress += 100 / progressList.length;
                }

                if (downLoadProgress.flow != 0 && downLoadProgress.progress != 0) {
                    leftTime = (downLoadProgress.total - downLoadProgress.progress) / downLoadProgress.flow;
                }
            }
        }
    }

    @Override
    public void startUpdateBundle(BundleInfo bundleInfo, BundleDownloadListener listener) {

    }

    /**
     * Downloads a single module again through loadRemoteBundle with no context and no minimum
     * version. Success reports the installed bundle file path as the URL, with hasNewContent
     * always true, even when an existing matching copy was reused.
     */
    @Override
    public void startUpdateBundle(final String moduleName, final BundleDownloadListener listener) {
        StatManager.reportMiRNEvent("start update bundle " + moduleName, getBundleProviderMap());
        loadRemoteBundle(moduleName, null, null, new GetBundleCallback() {
            @Override
            public void onSuccess(BundleInfo bundleInfo) {
                StatManager.reportMiRNEvent("update bundle " + moduleName + " success", getBundleProviderMap("bundleInfo", bundleInfo.toString()));
                listener.onSuccess(bundleInfo.installPath, true);
            }

            @Override
            public void onFailed(MiRNError error) {
                StatManager.reportMiRNEvent("update bundle " + moduleName + " failed", getBundleProviderMap());
                listener.onFailed(error);
            }
        });
    }

    /**
     * Endpoint for module-list requests; it is also recorded as "url" in every mirn_request event.
     */
    protected abstract String getSkyUrl();

    /**
     * Result of one module-list request; requestPluginBundles reports each handled outcome through
     * one of these methods, and callers treat a null list as a failure.
     */
    public interface GetModuleDownloadInfoCallback {
        void onSuccess(List<Module> modules);

        void onFailed(MiRNError error);
    }

    /**
     * Posts the JSON from getRequestParams to getSkyUrl and turns the reply into a module list.
     * Success needs code 0 and a JSON object under data, which Gson maps to ModuleInfo; a missing
     * code also reads as 0 through optInt. A string under data, a missing or non-object data, a
     * nonzero code, an unreadable or non-JSON body, or a transport error each become onFailed.
     * Each of these outcomes reports a mirn_request event with the URL and params.
     */
    public void requestPluginBundles(String moduleIdMapVersion, int maxCommonApiLevel, String moduleName, final GetModuleDownloadInfoCallback callback) {
        LogUtils.d(TAG, "requestPluginBundles_begin:" + moduleIdMapVersion);
        String params = getRequestParams(moduleIdMapVersion, maxCommonApiLevel, moduleName);
        final Map<String, Object> bundleProviderMap = new HashMap<>();
        bundleProviderMap.put("url", getSkyUrl());
        bundleProviderMap.put("params", params);

        OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
        // newBuilder returns a separate client, so the shared client from getOkHttpClient keeps no
        // interceptor and only this request uses it.
        if (okHttpInterceptor != null) {
            okHttpClient = okHttpClient.newBuilder().addInterceptor(okHttpInterceptor).build();
        }
        OkHttpUtils.getInstance().postRequest(okHttpClient, getSkyUrl(), getRequestHeaders(), params,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(final ResponseBody body) {
                        LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess. ");
                        JSONObject jsonResponse;
                        try {
                            // string() consumes the response body, so it is read exactly once,
                            // here.
                            jsonResponse = new JSONObject(body.string());
                            LogUtils.d(TAG, "requestPluginBundles get json:" + jsonResponse.toString());
                        } catch (JSONException e) {
                            LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_JSONException");
                            e.printStackTrace();
                            callback.onFailed(new MiRNError(-1, e.getMessage()));
                            bundleProviderMap.put("result", "0");
                            bundleProviderMap.put("errorMessage", "JSONException occurred " + e.getMessage());
                            StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                            return;
                        } catch (IOException e) {
                            LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_IOException");
                            e.printStackTrace();
                            callback.onFailed(new MiRNError(-1, e.getMessage()));
                            bundleProviderMap.put("result", "0");
                            bundleProviderMap.put("errorMessage", "IOException occurred " + e.getMessage());
                            StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                            return;
                        }

                        if (jsonResponse.optInt("code") == 0) {
                            // A string under data counts as having no data even when code is 0.
                            if (jsonResponse.opt("data") instanceof String) {
                                LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess data is null");

                                callback.onFailed(new MiRNError(-1, "data is null"));
                                bundleProviderMap.put("result", "0");
                                bundleProviderMap.put("errorMessage", "data is null");
                                StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                            } else {
                                JSONObject dataJsonObject = jsonResponse.optJSONObject("data");
                                if (dataJsonObject != null) {
                                    ModuleInfo moduleInfo = new Gson().fromJson(dataJsonObject.toString(), ModuleInfo.class);
                                    callback.onSuccess(moduleInfo.getModules());
                                    bundleProviderMap.put("result", "1");
                                    StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                                } else {
                                    LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_onError");
                                    callback.onFailed(new MiRNError(-1, "dataJsonObject is null"));
                                    bundleProviderMap.put("result", "0");
                                    bundleProviderMap.put("errorMessage", "dataJsonObject is null");
                                    StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                                }
                            }
                        } else {
                            LogUtils.d(TAG, "requestPluginBundles_postRequest_onError");
                            callback.onFailed(new MiRNError(-1, "requestPluginBundles error"));
                            bundleProviderMap.put("result", "0");
                            bundleProviderMap.put("errorMessage", "code is not 0");
                            StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        LogUtils.d(TAG, "requestPluginBundles_postRequest_onError : code = " + code + ", errorMessage = " + errorMessage);
                        // Transport errors keep their own code, while parse and content failures
                        // use -1.
                        callback.onFailed(new MiRNError(code, errorMessage));
                        bundleProviderMap.put("result", "0");
                        bundleProviderMap.put("errorCode", code);
                        bundleProviderMap.put("errorMessage", errorMessage);
                        StatManager.reportMiRNEvent("mirn_request", bundleProviderMap);
                    }
                });
    }

    /**
     * Builds the request body as a two-element JSON array: an empty object, then the arguments. An
     * empty map version, a level of 0 or less and an empty module name are left out. Example:
     * nativeApiLevel 3, map version "12", level 9 and module "common" give an argument object with
     * maxNativeApiLevel "3", moduleIdMapVersion "12", maxCommonJSApiLevel "9", module ["common"]
     * and platform "android", plus engine version and app name. Numbers are sent as strings.
     */
    protected String getRequestParams(String moduleIdMapVersion, int maxCommonApiLevel, String moduleName) {
        JSONObject argsObjects = new JSONObject();
        try {
            argsObjects.put("maxNativeApiLevel", String.valueOf(nativeApiLevel));
            argsObjects.put("rnEngineVersion", Constants.RN_SDK_VERSION);
            argsObjects.put("appName", mAppName);
            if (!TextUtils.isEmpty(moduleIdMapVersion)) {
                argsObjects.put("moduleIdMapVersion", moduleIdMapVersion);
            }
            if (maxCommonApiLevel > 0) {
                argsObjects.put("maxCommonJSApiLevel", String.valueOf(maxCommonApiLevel));
            }
            if (!TextUtils.isEmpty(moduleName)) {
                JSONArray moduleArray = new JSONArray();
                moduleArray.put(moduleName);
                argsObjects.put("module", moduleArray);
            }
            argsObjects.put("platform", "android");
        } catch (JSONException e) {
            LogUtils.d(TAG, "requestPluginBundles_JSONException");
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(new JSONObject());
        jsonArray.put(argsObjects);
        return jsonArray.toString();
    }

    /**
     * Same reuse test as the single-bundle handleDownload: true only when index.android.bundle and
     * bundleInfo.txt both exist in the version folder and the stored MD5 matches the server's,
     * ignoring case.
     */
    protected boolean hasExist(BundleInfo bundleInfo) {
        String storePath = getModuleVersionPath(bundleInfo);
        String bundlePath = storePath + File.separator + "index.android.bundle";
        String config = storePath + File.separator + "bundleInfo.txt";
        File bundle = new File(bundlePath);
        File localConfig = new File(config);
        if (bundle.exists() && localConfig.exists()) {
            LogUtils.e(TAG, "bundle was already exist:" + bundleInfo);
            BundleInfo localBundle = (BundleInfo) MiRNFileUtils.readFromFile(config);
            if (localBundle != null) {
                LogUtils.e(TAG, "local bundle was exist:" + localBundle);
                if (bundleInfo.bundleMD5.equalsIgnoreCase(localBundle.bundleMD5)) {
                    LogUtils.e(TAG, "remote bundle and local bundle md5 is same return local bundle");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No extra headers by default; subclasses can override this to add headers to the POST in
     * requestPluginBundles.
     */
    protected Map<String, String> getRequestHeaders() {
        return null;
    }
}
