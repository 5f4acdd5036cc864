/*
 * Downloads and unzips every resource group in parallel, then hands back animation data for all
 * unzipped folders in request order once each group has succeeded; a failing group is reported
 * with its index. The listeners share the folder array and the finished and failed flags, all
 * changed only while holding the folder array's lock.
 */
package com.dorleno.ypdsequenceanimationdemo;

import android.content.Context;

import com.dorleno.ypddownloader.YPDDownloaderManager;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceLottieDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载并解压每组帧动画资源；全部成功后按原顺序交回各组目录对应的动画数据，任一组失败即报告其索引
 */
public class YPDSequenceDownloadUtils {

    public interface OnYPDSequenceResourceCallback {
        void onError(int index, String msg);

        void onSuccess(List<YPDSequenceAnimationData> list);
    }

    public static void downloadAndUnzip(Context context, List<YPDDownloadData> urls, OnYPDSequenceResourceCallback callback) {
        // An empty list starts no downloads, so neither callback is ever called.
        final int count = urls.size();
        final String[] folders = new String[count];
        // One-element arrays let the anonymous listeners change counts that captured locals could
        // not.
        final int[] finished = {0};
        final boolean[] failed = {false};
        for (int i = 0; i < count; i++) {
            final int index = i;
            YPDDownloaderManager.downloadAndUnzip(context, urls.get(i), new OnYPDDownloaderUnzipListener() {
                @Override
                public void onSuccess(String filePath) {
                }

                @Override
                public void onError() {
                    done(index, null, "download failed");
                }

                @Override
                public void onUnzipSuccess(String folderPath) {
                    done(index, folderPath, null);
                }

                @Override
                public void onUnzipError() {
                    done(index, null, "unzip failed");
                }

                private void done(int i, String folder, String error) {
                    boolean all;
                    synchronized (folders) {
                        if (error != null) {
                            failed[0] = true;
                        } else {
                            // Storing by index keeps request order however the groups finish.
                            folders[i] = folder.endsWith("/") ? folder : folder + "/";
                        }
                        finished[0]++;
                        // Success needs every group finished and none failed; after a failure the
                        // other groups still count, but onSuccess never fires, and each further
                        // failure calls onError again.
                        all = finished[0] == count && !failed[0];
                    }
                    // The callbacks run after the lock is released.
                    if (error != null) {
                        callback.onError(i, error);
                    } else if (all) {
                        callback.onSuccess(YPDSequenceLottieDataUtils.getExternalDataList(new ArrayList<>(Arrays.asList(folders))));
                    }
                }
            });
        }
    }
}
