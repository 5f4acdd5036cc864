/*
 * Sets up the analysis module once from an AnalysisConfig and hands out a single instance
 * afterwards. init must run first: it starts MMKV with the config's Application, creates the MMKV
 * storage and the uploader, and registers an activity lifecycle callback. getInstance throws
 * IllegalStateException until init has run.
 */
package com.xiaomi.youpin.youpin_common.analysis;

import com.tencent.mmkv.MMKV;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.analysis.lifecallback.AnalysisLifecycleCallback;
import com.xiaomi.youpin.youpin_common.analysis.storage.AnalysisMMKVStorage;
import com.xiaomi.youpin.youpin_common.analysis.storage.AnalysisStorage;
import com.xiaomi.youpin.youpin_common.analysis.upload.AnalysisUploader;
import com.xiaomi.youpin.youpin_common.analysis.upload.AnalysisUploaderImpl;

public class AnalysisManager {
    private static final String TAG = "AnalysisManager";
    private static AnalysisUploader uploader;
    private static AnalysisStorage storage;
    private static AnalysisConfig analysisConfig;

    private AnalysisManager() {
    }

    public static AnalysisManager getInstance() {
        checkInit();
        return AnalysisManager.ClassHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class loading makes
     * that happen only once.
     */
    private static class ClassHolder {
        private static final AnalysisManager INSTANCE = new AnalysisManager();
    }

    /**
     * Each call replaces storage and uploader and registers one more lifecycle callback, so
     * repeated calls stack callbacks.
     */
    public static void init(AnalysisConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("AnalysisConfig can not be null!");
        }
        analysisConfig = config;
        String storageDir = MMKV.initialize(analysisConfig.getApplication());
        LogUtils.e(TAG, "AnalysisRootDir:" + storageDir);
        storage = new AnalysisMMKVStorage();
        uploader = new AnalysisUploaderImpl();
        analysisConfig.getApplication().registerActivityLifecycleCallbacks(new AnalysisLifecycleCallback());
    }

    private static void checkInit() {
        if (analysisConfig == null) {
            throw new IllegalStateException("please use AnalysisConfig init first!");
        }
    }

}
