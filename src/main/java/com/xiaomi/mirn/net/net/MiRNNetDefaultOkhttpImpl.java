/*
 * Implements the bundle network provider on OkHttp: it fetches bundle info by POST, downloads a
 * bundle zip, and parses the built-in bundle list from an asset. Per-app settings come from
 * MiRNEnvManager's config for that app. That config supplies the info provider, which holds the
 * URL, and the bean provider, which turns beans into request strings and parses responses. When no
 * bean provider is given, MiRNNetDefaultBeanImpl is used. Actual HTTP work goes through one
 * MiRNOkhttpClientFactory. Outcomes are recorded as MiRNTraceManager events and passed on to the
 * caller's callback.
 */
package com.xiaomi.mirn.net.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetBeanProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetDefaultFrameInfoProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleDownloadInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.net.impl.MiRNNetDefaultBeanImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MiRNNetDefaultOkhttpImpl implements IMiRNNetFrameProvider {

    private final String TAG = "MIRN_YRNV3_SDK";
    /**
     * The client and its interceptors come from the constructor's app name. URL and bean
     * providers, however, are looked up by each request's own app name.
     */
    private MiRNOkhttpClientFactory netFactory;

    public MiRNNetDefaultOkhttpImpl(String appName) {
        this.netFactory = new MiRNOkhttpClientFactory(appName);
    }

    //请求获取bundle下载包信息
    @Override
    public void getNetBundleInfo(@NonNull final MiRNBundleRequestBean request, final IMiRNCallback<MiRNBundleResponseBean> callback) {
        // This is checked despite @NonNull. Each early exit reports code -1 to the callback and
        // returns without any network call.
        if (request == null) {
            MiRNLogUtils.e(TAG, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo:MiRNBundleRequestBean request is null,pls check");
            if (callback != null) {
                callback.onFailure(-1, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo:request is null ");
            }
            return;
        }
        IMiRNNetDefaultFrameInfoProvider infoProvider = getNetFrameProvider(request.getAppName());
        if (infoProvider == null) {
            MiRNLogUtils.e(TAG, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo:IMiRNNetDefaultFrameInfoProvider is null,pls check");
            if (callback != null) {
                callback.onFailure(-1, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo:provider is null ");
            }
            return;
        }
        // An empty URL from the provider fails here, before the request bean is serialized.
        String urlString = infoProvider.getBundleNetUrl();
        if (TextUtils.isEmpty(urlString)) {
            if (callback != null) {
                callback.onFailure(-1, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo:url is Empty ");
            }
            MiRNLogUtils.e(TAG, "MiRNNetDefaultOkhttpImpl.getNetBundleInfo: url is Empty!");
            return;
        }

        final IMiRNNetBeanProvider beanProvider = getNetBeanProvider(infoProvider);

        // The bean provider's string becomes the body of a JSON POST.
        String params = beanProvider.getRequestStrFromBean(request);
        // The factory uses OkHttp enqueue, so these callbacks run on an OkHttp dispatcher thread
        // rather than the caller's.
        netFactory.sendAsyncRequest(urlString, params, new IMiRNCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response is traced under event 912 before parsing, so it is recorded
                // even if parsing yields null.
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 912, "getNetBundleInfo", null, response));
                MiRNBundleResponseBean responseBean = beanProvider.getBeanFromNetResponseStr(response);
                // The traced id is the parsed bean's trace id when that is non-empty, otherwise
                // the whole raw response. A null responseBean is still passed on to onSuccess.
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100,
                        "getNetBundleInfo_TraceId", null, responseBean != null && !TextUtils.isEmpty(responseBean.getTraceId()) ? responseBean.getTraceId() : response));
                if (callback != null) {
                    callback.onSuccess(responseBean);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // The failure is traced with its code and message, then forwarded unchanged.
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 913, "getNetBundleInfo", null, "onFailure,code is " + code + ",message is " + errorMessage));
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }

            }
        });
    }

    @Override
    public boolean downloadBundle(@NonNull final MiRNNetworkLoadRequest request, final IMiRNCallback<MiRNBundleDownloadInfo> callback) {
        // A URL and a zip cache path are both required. Failing that, false is returned at once
        // without touching the network.
        if (request == null || TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getZipCachePath())) {
            MiRNLogUtils.e(TAG, "MiRNNetDefaultOkhttpImpl.downloadBundle:request is " + (request != null ? request.toString() : "request is Empty"));
            if (callback != null) {
                callback.onFailure(-1, "MiRNNetDefaultOkhttpImpl.downloadBundle:request is " + (request != null ? request.toString() : "request is Empty"));
            }

            // Tracing needs the request's app name, so a null request is only logged and reported.
            if (request != null) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100,
                        "downloadBundle fail", null, "onFailure,request  is " + (request != null ? request.toString() : "request is Empty")));

            }

            return false;
        }

        MiRNLogUtils.d(TAG, "MiRNNetDefaultOkhttpImpl.downloadBundle: url is " + request.getUrl() + ",and download Path is " + request.getZipCachePath());

        // The parameter object is empty, so getUrlWithQueryString leaves the download URL
        // unchanged.
        JsonObject testP = new JsonObject();
        // The download runs on the calling thread. The factory invokes the callback on each of its
        // return paths, so the callback fires before this method returns its boolean.
        return netFactory.sendDownloadSyncRequest(request.getUrl(), testP, request.getZipCachePath(), new IMiRNCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100,
                        "downloadBundle success", null, "request is " + request));
                if (callback != null) {
                    // Success carries no MiRNBundleDownloadInfo. Callers get null and the file
                    // written at the zip cache path.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100,
                        "downloadBundle fail", null, "onFailure,code is " + errorCode + ",message is " + errorMessage));
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public List<MiRNBundleInfo> parseBuiltinBundleInfoJson(@NonNull String appName, @NonNull String assetsJsonFile) {
        // An empty asset name yields null, as do a missing provider and an IOException.
        if (TextUtils.isEmpty(assetsJsonFile)) {
            MiRNLogUtils.e(TAG, "MiRNNetDefaultOkhttpImpl.parseBuiltinBundleInfoJson:assetsJsonFile is Empty");
            return null;
        }
        InputStreamReader inputStreamReader = null;
        try {
            long startTime = System.nanoTime();
            // The asset is opened through the app context that MiRNEnvManager holds.
            inputStreamReader = new InputStreamReader(
                    MiRNEnvManager.getInstance().getAppContext().getAssets().open(assetsJsonFile));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder result = new StringBuilder();
            // Lines are appended with no separator, so the line breaks in the asset are dropped
            // before parsing.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            long duration = System.nanoTime() - startTime;
            MiRNLogUtils.d(TAG, "MiRNNetDefaultOkhttpImpl.parseBuiltinBundleInfoJson:spend:" + duration + " ns");
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1100,
                    "parseBuiltinBundleInfoJson", null, result.toString()));
            // The provider is looked up only after the file is read, so an app without a provider
            // still pays for the read and trace before getting null.
            IMiRNNetDefaultFrameInfoProvider infoProvider = getNetFrameProvider(appName);
            if (infoProvider == null) {
                return null;
            }
            final IMiRNNetBeanProvider beanProvider = getNetBeanProvider(infoProvider);
            return beanProvider.getAssetsBuiltinBundle(result.toString());
        } catch (IOException e) {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1100,
                    "parseBuiltinBundleInfoJson", null, "exception is " + e));
            e.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the underlying asset stream.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an empty app name, a missing config, or a config without a default info
     * provider.
     */
    private IMiRNNetDefaultFrameInfoProvider getNetFrameProvider(String appName) {
        if (!TextUtils.isEmpty(appName) && MiRNEnvManager.getInstance().getConfig(appName) != null && MiRNEnvManager.getInstance().getConfig(appName).getDefaultNetFrameInfoProvider() != null) {
            return MiRNEnvManager.getInstance().getConfig(appName).getDefaultNetFrameInfoProvider();
        }
        return null;
    }

    /**
     * The provider's bean provider is used if set. Otherwise a new MiRNNetDefaultBeanImpl is
     * created on each call.
     */
    private IMiRNNetBeanProvider getNetBeanProvider(@NonNull IMiRNNetDefaultFrameInfoProvider provider) {
        IMiRNNetBeanProvider beanProvider = provider.getNetBeanProvider();
        return beanProvider != null ? beanProvider : new MiRNNetDefaultBeanImpl();
    }
}
