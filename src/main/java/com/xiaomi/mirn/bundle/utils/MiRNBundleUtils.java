/*
 * Static helpers for the bundle layer that hold no state of their own. They find a builtin bundle
 * entry by module name, build a per-environment cache directory under the app cache dir, and pick
 * either a supplied or a cached bundle info. They also compose bundle file paths, format error
 * text for logs and test whether a time interval has passed. The cache-path methods read the
 * Application from MiRNEnvManager, so that manager must already hold a context.
 */
package com.xiaomi.mirn.bundle.utils;

import android.app.Application;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.bundle.config.MiRNBundleError;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 寻找符合条件的bundle信息工具类
 */
public class MiRNBundleUtils {

    private static final String TAG = "MIRN_YRNV3_SDK";
    private static final String LOG_PREFIX = " \n=========\n";
    private static final String LOG_SUFFIX = "\n=========";

    /**
     * 从bundle信息数组中查找对应内置bundle
     *
     * @param bundleInfoList bundle 信息数组
     * @param moduleName     目标 moduleName
     * @return 目标bundle信息，可空
     */
    @Nullable
    public static MiRNBundleInfo getMiRNBuiltinBundleInfo(List<MiRNBundleInfo> bundleInfoList, String moduleName) {
        // A null or empty list returns null before any loop runs. The first entry with a matching
        // module wins, so duplicates resolve to the earliest one, and TextUtils.equals lets a null
        // moduleName match an entry whose module is also null.
        if (null == bundleInfoList || bundleInfoList.size() == 0) {
            return null;
        }
        for (MiRNBundleInfo bundleInfo : bundleInfoList) {
            if (TextUtils.equals(bundleInfo.getModule(), moduleName)) {
                return bundleInfo;
            }
        }
        return null;
    }

    /**
     * 获取缓存路径，应用隔离
     * @param config MiRNAppConfig 实例
     * @return mirn_bundles/env
     */
    @Nullable
    public static String getRootCachePath(MiRNAppConfig config) {
        // Falls back to "production" when config is null or its env type is empty. For example,
        // env type "staging" yields <cacheDir>/mirn_bundles/staging.
        String envType = (null != config && !TextUtils.isEmpty(config.getEnvType())) ? config.getEnvType() : "production";
        return buildRootCachePath(envType);
    }

    /**
     * 获取缓存路径，应用隔离
     * @param config MiRNAppConfig 实例
     * @param envType 环境信息
     * @return mirn_bundles/env
     */
    @Nullable
    public static String getRootCachePath(@NonNull MiRNAppConfig config, String envType) {
        // config must be non-null but does not shape the path. envType is used exactly as given,
        // so unlike the other overload a null or empty value is not replaced.
        Assertions.assertNotNull(config);
        return buildRootCachePath(envType);
    }

    @Nullable
    private static String buildRootCachePath(String envType) {
        // Throws if the env manager has no Application context yet.
        Application context = MiRNEnvManager.getInstance().getAppContext();
        String root = context.getCacheDir().getAbsolutePath() + File.separator + "mirn_bundles";
        String cacheDir = root + File.separator + envType;
        // On API 26 and above, the shared mirn_bundles root is marked as a cache behavior group so
        // the system treats it as one unit when clearing cache. An IOException is only logged, and
        // the path is returned either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.getSystemService(StorageManager.class).setCacheBehaviorGroup(new File(root), true);
            } catch (IOException e) {
                MiRNLogUtils.e(TAG, "MiRNBundleUtils.getRootCachePath:setCacheBehaviorGroup" + e.getMessage());
            }
        }
        return cacheDir;
    }


    @Nullable
    public static MiRNBundleInfo getCacheBundleInfo(String appName, String module, MiRNBundleInfo initBundleInfo, boolean forBuiltinBundle) {
        MiRNBundleInfo cacheInfo;
        // For builtin bundles, initBundleInfo is ignored and the cache service is always asked
        // with flag true. Otherwise initBundleInfo is used only when its module equals module; a
        // null or mismatched one falls back to a cache lookup with flag false.
        if (forBuiltinBundle) {
            cacheInfo = MiRNBundleCacheService.getInstance().getBundleInfo(appName, module, true);
        } else {
            if (initBundleInfo != null) {
                //检查moduleName是否匹配
                if (!TextUtils.equals(initBundleInfo.getModule(), module)) {
                    initBundleInfo = null;
                }
            }
            if (initBundleInfo == null) {
                cacheInfo = MiRNBundleCacheService.getInstance().getBundleInfo(appName, module, false);
            } else {
                cacheInfo = initBundleInfo;
            }
        }
        // Returns cacheInfo.clone() instead of the held instance; a missing result stays null.
        return cacheInfo == null ? null : cacheInfo.clone();
    }

    /**
     * 获取 bundle 文件名
     *
     * @param rootCachePath 缓存目录
     * @param module        目标 module
     * @return 目标bundle 文件名
     */
    public static String getJSBundleFileName(String rootCachePath, String module, MiRNAppConfig config) {
        // Despite the name, the result is a full path. The provider's name for the module is used
        // when non-empty, otherwise "index.android.bundle"; for example, rootCachePath "/a/b" with
        // no provider gives "/a/b/index.android.bundle".
        String bundleFileName = "";
        if (null != config) {
            if (config.getInfoProvider() != null) {
                bundleFileName = config.getInfoProvider().getBundleFileName(module);
            }
        }
        if (TextUtils.isEmpty(bundleFileName)) {
            bundleFileName = "index.android.bundle";
        }
        String jsBundle = rootCachePath + File.separator + bundleFileName;
        MiRNLogUtils.d(TAG, "MiRNBundleUtils.getJSBundleFileName: name is " + jsBundle);
        return jsBundle;
    }

    public static String errorMessage(MiRNBundleError error, String detail) {
        // Wraps the error between the prefix and suffix lines, giving "
        // \n=========\n<error>\ndetail:<detail>\n=========".
        String errorMessage = LOG_PREFIX;
        errorMessage += error.toString() + "\n";
        errorMessage += "detail:" + detail;
        errorMessage += LOG_SUFFIX;
        return errorMessage;
    }

    public static boolean exceedTimeInterval(Long lastTimeStamp, long timeInterval) {
        // A null timestamp counts as 0, so any realistic clock reading exceeds a normal interval
        // and the result is true. The comparison is strict, so a difference exactly equal to
        // timeInterval returns false.
        if (lastTimeStamp == null) {
            lastTimeStamp = 0L;
        }
        long currentTime = System.currentTimeMillis();
        return currentTime - lastTimeStamp > timeInterval;
    }
}
