package com.xiaomi.spmstatsdk.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.spmstatsdk.data.FileCacheController;
import com.xiaomi.spmstatsdk.data.LogController;
import com.xiaomi.spmstatsdk.data.LogDataCache;

import java.util.HashMap;

/**
 * What SpmStatImplService does with each command: hands events to LogDataCache, and moves the
 * stored log files on to the upload.
 */
public class StatServiceImpl {
    private static volatile boolean sEnable = true;
    private static Handler sHandler;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static synchronized void runOnHandlerThread(Runnable runnable) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("spm_stat_service");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        sHandler.post(runnable);
    }

    public static void onView(String pageId, String spm, HashMap<String, String> params) {
        LogDataCache.getInstance().postOnViewInfo(pageId, spm, params);
    }

    public static void onViewEnd(String pageId, String spm, HashMap<String, String> params) {
        LogDataCache.getInstance().postOnViewEndInfo(pageId, spm, params);
    }

    public static void onTouch(String spm, String scm, HashMap<String, String> params) {
        LogDataCache.getInstance().postOnTouchInfo(spm, scm, params);
    }

    public static void onVisible(String spm, String scm, HashMap<String, String> params) {
        LogDataCache.getInstance().handleOnVisibleInfo(spm, scm, params);
    }

    public static void onEvent(String typeId, String spm, String scm, HashMap<String, String> params) {
        LogDataCache.getInstance().postOnEventInfo(typeId, spm, scm, params);
    }

    /** True while cached or upload log files wait to be sent. */
    public static boolean checkHasLogData() {
        return FileCacheController.isHasCacheFile() || FileCacheController.isHasUploadFile();
    }

    /** Moves the cached records to the upload folder and sends every upload file. */
    public static void updateAllLogData() {
        LogController.copyCacheFilesToUploadDir();
        FileCacheController.uploadAllUploadFiles();
    }
}
