/*
 * Exposes downloading, unzipping and cache clearing to Weex JavaScript. Each JS map is converted
 * to a data object through a JSON round trip and handed to the YPDDownloader singleton. The
 * listener outcome is sent back through invokeCallback as a code, a message and an optional result
 * map. The codes used are -1 for failure, 0 for downloaded, 1 for downloaded and unzipped, and -2
 * for downloaded but unzip failed.
 */
package com.dorleno.ypddownloader.duplo.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dorleno.ypdbase.utils.YPDCallbackUtils;
import com.dorleno.ypddownloader.YPDDownloader;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypddownloader.pojo.YPDUnzipData;
import com.dorleno.ypddownloader.utils.YPDJsonParserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 下载器模块
 */
public class YPDDownloaderModuleWX extends WXModule {

    /**
     * Js 端参数：
     * <p>
     * {
     * "url":"",
     * "dir":"",
     * "md5":"",
     * "needUnzip":false
     * }
     * <p>
     * url ： 下载地址
     * needUnzip： 是否需要解压 默认false
     */

    @JSMethod
    public void download(Map<String, Object> params, final JSCallback callback) {

        // A null map returns without calling the callback, so the JS side receives no result at
        // all.
        if (params == null) {
            return;
        }

        // The Context comes from the Weex instance, so without it the call fails at once with code
        // -1.
        if (mWXSDKInstance == null) {
            invokeCallback(-1, "\u4e0b\u8f7d\u5931\u8d25", null, callback);
            return;
        }

        // Serializing the map to JSON and parsing it back maps the keys url, dir, md5 and
        // needUnzip onto YPDDownloadData; a missing needUnzip stays false.
        final YPDDownloadData data = YPDJsonParserUtils.parse(YPDJsonParserUtils.toJsonString(params), YPDDownloadData.class);

        YPDDownloader.getInstance().download(mWXSDKInstance.getContext(), data, new OnYPDDownloaderUnzipListener() {

            // One map is shared by every callback of this listener, so the filePath stored on
            // download success is still present when the unzip result is reported.
            final HashMap<String, Object> resultMap = new HashMap<>();

            @Override
            public void onError() {
                invokeCallback(-1, "\u4e0b\u8f7d\u5931\u8d25", null, callback);
            }

            @Override
            public void onSuccess(String filePath) {
                resultMap.put("filePath", filePath);
                // When unzipping is requested, nothing is reported here and the unzip callbacks
                // answer instead. For example, needUnzip true gives code 1 with filePath and
                // folderPath, or -2 with filePath only.
                if (!data.isNeedUnzip()) {
                    invokeCallback(0, "\u4e0b\u8f7d\u6210\u529f", resultMap, callback);
                }
            }

            @Override
            public void onUnzipError() {
                if (data.isNeedUnzip()) {
                    invokeCallback(-2, "\u4e0b\u8f7d\u6210\u529f\u89e3\u538b\u5931\u8d25", resultMap, callback);
                }
            }

            @Override
            public void onUnzipSuccess(String folderPath) {
                resultMap.put("folderPath", folderPath);
                if (data.isNeedUnzip()) {
                    invokeCallback(1, "\u4e0b\u8f7d\u89e3\u538b\u6210\u529f", resultMap, callback);
                }
            }
        });
    }

    /**
     * Js 端参数：
     * <p>
     * {
     * "filePath":"",
     * "unzipTargetPath":"",
     * "folderRename":""
     * }
     * <p>
     * filePath  解压文件的本地地址
     * unzipTargetPath  解压的目标文件夹
     * folderRename    解压后的文件夹名称
     */

    @JSMethod
    public void unzipFile(Map<String, Object> params, final JSCallback callback) {

        final YPDUnzipData data = YPDJsonParserUtils.parse(YPDJsonParserUtils.toJsonString(params), YPDUnzipData.class);


        YPDDownloader.getInstance().unzipFile(data, new OnYPDUnzipListener() {
            @Override
            public void onError() {
                invokeCallback(-1, "\u89e3\u538b\u5931\u8d25", null, callback);
            }

            @Override
            public void onSuccess(String folderPath) {
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("folderPath", folderPath);

                invokeCallback(0, "\u89e3\u538b\u6210\u529f", resultMap, callback);
            }
        });

    }

    /**
     * 清除下载缓存
     */

    @JSMethod
    public void clearCache() {
        if (mWXSDKInstance != null) {
            YPDDownloader.getInstance().clearCache(mWXSDKInstance.getContext());
        }
    }

    /**
     * 回调至  Js 层
     */
    private void invokeCallback(int code, String message, Map<String, Object> result, JSCallback callback) {
        // With a null callback, every outcome is dropped without effect.
        if (callback != null) {
            callback.invoke(YPDCallbackUtils.getCallbackMap(code, message, result));
        }
    }

}
