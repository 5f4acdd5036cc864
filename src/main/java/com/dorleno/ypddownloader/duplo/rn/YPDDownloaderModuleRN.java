/*
 * Exposes download, unzip and cache clearing to React Native JavaScript. Each ReadableMap is
 * turned into a data object by a JSON round trip, the singleton facade is called, and the outcome
 * goes back as a map of code, message and result. Download codes are 0 for downloaded only, 1 for
 * downloaded and extracted, -1 for a failed download and -2 for a failed extraction. Unzip uses 0
 * and -1. A React Native Callback may be invoked only once, so each request reports a single
 * outcome.
 */
package com.dorleno.ypddownloader.duplo.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.dorleno.ypdbase.utils.YPDCallbackUtils;
import com.dorleno.ypddownloader.YPDDownloader;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypddownloader.pojo.YPDUnzipData;
import com.dorleno.ypddownloader.utils.YPDJsonParserUtils;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = "YPDDownloaderModule")
public class YPDDownloaderModuleRN extends ReactContextBaseJavaModule {

    public YPDDownloaderModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    @Override
    public String getName() {
        // The name comes from the shared constant and must equal the @ReactModule annotation's
        // name.
        return YPDDownloader.getInstance().getRNModuleName();
    }

    /**
     * @param params   下载参数
     * @param callback
     */
    @ReactMethod
    public void download(ReadableMap params, Callback callback) {
        // With null params the callback is never invoked.
        if (params != null) {
            YPDDownloadData data = YPDJsonParserUtils.parse(YPDJsonParserUtils.toJsonString(params.toHashMap()), YPDDownloadData.class);
            // With no current activity the context is null, so getDefaultPath returns "" and the
            // request ends in the -1 error.
            YPDDownloader.getInstance().download(getCurrentActivity(), data, new OnYPDDownloaderUnzipListener() {
                // Shared across the callbacks of one request, so the code 1 result carries both
                // the filePath and the folderPath.
                final HashMap<String, Object> resultMap = new HashMap<>();

                // 下载失败
                @Override
                public void onError() {
                    invokeCallback(-1, "下载失败", null, callback);
                }

                // 下载成功
                @Override
                public void onSuccess(String filePath) {
                    resultMap.put("filePath", filePath);
                    // 不需要解压直接返回
                    if (!data.isNeedUnzip()) {
                        invokeCallback(0, "下载成功", resultMap, callback);
                    }
                }

                // 解压失败
                @Override
                public void onUnzipError() {
                    if (data.isNeedUnzip()) {
                        invokeCallback(-2, "下载成功解压失败", resultMap, callback);
                    }
                }

                // 解压成功
                @Override
                public void onUnzipSuccess(String folderPath) {
                    resultMap.put("folderPath", folderPath);
                    if (data.isNeedUnzip()) {
                        invokeCallback(1, "下载解压成功", resultMap, callback);
                    }
                }
            });
        }
    }

    @ReactMethod
    public void unzipFile(ReadableMap params, Callback callback) {
        // Map keys must match the YPDUnzipData fields, since the map is converted through JSON.
        YPDUnzipData yPDUnzipData = YPDJsonParserUtils.parse(YPDJsonParserUtils.toJsonString(params.toHashMap()), YPDUnzipData.class);
        YPDDownloader.getInstance().unzipFile(yPDUnzipData, new OnYPDUnzipListener() {
            @Override
            public void onSuccess(String folderPath) {
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("folderPath", folderPath);
                invokeCallback(0, "解压成功", resultMap, callback);
            }

            @Override
            public void onError() {
                invokeCallback(-1, "解压失败", null, callback);
            }
        });
    }

    @ReactMethod
    public void clearCache() {
        // The boolean from clearCache is dropped, and JavaScript gets no reply.
        YPDDownloader.getInstance().clearCache(getCurrentActivity());
    }

    private void invokeCallback(int code, String message, Map<String, Object> result, Callback callback) {
        if (callback != null) {
            // YPDCallbackUtils builds the code, message and result map, and makeNativeMap converts
            // it to a map the bridge can pass to JavaScript.
            callback.invoke(Arguments.makeNativeMap(YPDCallbackUtils.getCallbackMap(code, message, result)));
        }
    }
}
