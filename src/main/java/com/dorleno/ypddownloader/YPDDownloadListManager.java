/*
 * Downloads a list one item at a time by chaining asynchronous calls: next starts item index, and
 * its success callback records the path and recurses with index + 1, so only one download runs at
 * a time and paths keep input order. One paths list is shared and appended to across all
 * callbacks.
 */
package com.dorleno.ypddownloader;

import android.content.Context;

import com.dorleno.ypddownloader.listener.OnYPDDownloaderListListener;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量下载：依次下载，全部成功后按顺序回调文件路径，任一失败即回调失败
 */
public class YPDDownloadListManager {

    public static void downloadList(final Context context, final List<YPDDownloadData> dataList,
                                    final OnYPDDownloaderListListener listener) {
        // Null or empty input counts as failure, not as success with no paths.
        if (dataList == null || dataList.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        next(context, dataList, 0, new ArrayList<String>(), listener);
    }

    private static void next(final Context context, final List<YPDDownloadData> dataList, final int index,
                             final List<String> paths, final OnYPDDownloaderListListener listener) {
        // Reached only after every item has succeeded; e.g. three items end here with index 3 and
        // three paths.
        if (index >= dataList.size()) {
            if (listener != null) {
                listener.onSuccess(paths);
            }
            return;
        }
        YPDDownloaderManager.downloadAsync(context, dataList.get(index), new OnYPDDownloaderListener() {
            @Override
            public void onSuccess(String filePath) {
                paths.add(filePath);
                next(context, dataList, index + 1, paths, listener);
            }

            @Override
            public void onError() {
                // Ends the chain: later items are never started and the paths gathered so far are
                // dropped.
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }
}
