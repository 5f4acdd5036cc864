/*
 * Chooses a locally stored bundle for a module and builds the on-disk layout {disk
 * cache}/{provider class simple name}/{appName}/{env}/{module}/{version} that bundle providers
 * share. loadLocalBundle gets the module's BundleInfo list from ReadBundleInfoTask through
 * MiRNExecutors. It filters that list by revoke flag, minimum version and the consumer's bridge
 * constraints through isLegalBundle, then calls the listener once with a match or with null.
 * saveBundleInfo merges a record into bundleInfo.txt beside the installed bundle. Subclasses
 * choose the environment directory by overriding getEnv.
 */
package com.xiaomi.mirn_sdk.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mirn_sdk.bundle.task.ReadBundleInfoTask;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MiRNFileUtils;
import com.xiaomi.mirn_sdk.utils.Utils;
import com.xiaomi.mirn_sdk.utils.thread.MiRNExecutors;

import java.io.File;
import java.util.HashMap;

/**
 * BundleProvider基类
 * 定义了一些公共方法
 */
public abstract class BaseMiRNBundleProvider implements IMiRNBundleProvider {
    protected Context mContext;     // 上下文
    protected String mAppName;    // 应用名称

    public BaseMiRNBundleProvider(Context context, String appName) {
        mContext = context;
        mAppName = appName;
    }

    public static final String TAG = "BaseMiRNBundleProvider";

    @Override
    public void loadLocalBundle(String moduleName, MiRNBundleConsumerContext consumerContext, String minVersion, GetBundleInfoListener getBundleInfoListener) {
        // The list order from ReadBundleInfoTask decides priority: in every branch the first
        // qualifying entry wins, and later entries are never examined.
        readBundleInfo(moduleName, (list) -> {
            if (!list.isEmpty()) {
                // A null consumer context means no bridge constraints, represented as an empty map
                // version and a common API version of 0.
                String mapVersion = consumerContext == null ? "" : consumerContext.currentBridgeMapVersion();
                int commonAPIVersion = consumerContext == null ? 0 : consumerContext.currentBridgeCommonAPIVersion();
                if (TextUtils.isEmpty(minVersion)) {
                    BundleInfo defaultBundleInfo = list.get(0);
                    for (BundleInfo bundleInfo : list) {
                        // Revoked entries are skipped here; when no constraint is set, the first
                        // non-revoked entry is returned as is.
                        if (!bundleInfo.revoke) {
                            // 可使用最新版本
                            if (TextUtils.isEmpty(mapVersion) && commonAPIVersion == 0) {
                                // 未设置mapVersion和commonAPIVersion，业务线希望使用最新版本的bundle，直接找到最新版本返回即可
                                getBundleInfoListener.getBundleInfo(bundleInfo);
                                return;
                            } else if (isLegalBundle(mapVersion, commonAPIVersion, bundleInfo)) {
                                // 寻找与mapVersion/commonAPIVersion相匹配的最新版本返回
                                getBundleInfoListener.getBundleInfo(bundleInfo);
                                return;
                            }

                        }
                    }
                    // When the loop found nothing, the first entry is returned if it passes
                    // isLegalBundle. With neither constraint set, that means its commonApiLevel
                    // must be 0 or below.
                    if (isLegalBundle(mapVersion, commonAPIVersion, defaultBundleInfo)) {
                        getBundleInfoListener.getBundleInfo(defaultBundleInfo);
                        return;
                    }
                } else {
                    // Versions are compared part by part as numbers. For example,
                    // "1.10.0" is newer than "1.9.0".
                    for (BundleInfo bundleInfo : list) {
                        // 满足条件的最新版本
                        if (Utils.compareVersion(bundleInfo.version, minVersion) >= 0) {
                            if (!bundleInfo.revoke) {
                                // In this branch only mapVersion picks the check. With mapVersion
                                // empty, the first non-revoked entry at or above minVersion is
                                // returned whatever commonAPIVersion is. For example, minVersion
                                // "1.2.0" over entries 1.3.0 (revoked), 1.2.5 and 1.1.0 returns
                                // 1.2.5.
                                if (TextUtils.isEmpty(mapVersion)) {
                                    // 未设置mapVersion，如果版本号相匹配，直接返回即可
                                    getBundleInfoListener.getBundleInfo(bundleInfo);
                                    return;
                                } else if (isLegalBundle(mapVersion, commonAPIVersion, bundleInfo)) {
                                    // 寻找与mapVersion/commonAPIVersion相匹配的最新版本返回
                                    getBundleInfoListener.getBundleInfo(bundleInfo);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // 没有找到对应的bundle
            getBundleInfoListener.getBundleInfo(null);
        });
    }

    /**
     * Map versions must be equal strings, and the bundle's commonApiLevel must not exceed the
     * consumer's. For example, mapVersion "2" with commonAPIVersion 3 accepts a bundle with
     * mapVersion "2" and level 3, but rejects level 4 or mapVersion "3".
     */
    private boolean isLegalBundle(String mapVersion, int commonAPIVersion, BundleInfo bundleInfo) {
        // Both constraints apply only when commonAPIVersion is positive; a zero or negative value
        // with a map version set falls to the map-only branch.
        if (!TextUtils.isEmpty(mapVersion) && commonAPIVersion > 0) {
            // mapVersion和commonAPIVersion都设置了，两者都需匹配
            if (mapVersion.equals(bundleInfo.mapVersion) && bundleInfo.commonApiLevel <= commonAPIVersion) {
                return true;
            }
        } else if (!TextUtils.isEmpty(mapVersion)) {
            // 仅设置mapVersion
            if (mapVersion.equals(bundleInfo.mapVersion)) {
                return true;
            }
        } else {
            // 仅设置commonAPIVersion
            if (bundleInfo.commonApiLevel <= commonAPIVersion) {
                // This branch also runs when neither constraint is set, so a commonAPIVersion of 0
                // admits only levels 0 or below.
                return true;
            }
        }
        return false;
    }

    /**
     * bundle存储路径
     * {StorageDir}/{ProviderName}/{AppName}/{ENV}
     */
    protected String getAppNamePath(int env) {
        // For example, provider class ShopProvider, appName "shop" and env 2 give {disk
        // cache}/ShopProvider/shop/pre/, and the result always ends in a separator.
        String storePath = Utils.getDiskCachePath(mContext) + File.separator + this.getClass().getSimpleName() + File.separator + mAppName + File.separator;
        String env_path;
        // 0 is release, 1 is test and 2 is pre; any other value also maps to release.
        switch (env) {
            case 0:
                env_path = "release";
                break;
            case 1:
                env_path = "test";
                break;
            case 2:
                env_path = "pre";
                break;
            default:
                env_path = "release";
                break;
        }
        return storePath + env_path + File.separator;
    }

    /**
     * Same layout as the overload above, with the environment taken from getEnv so that subclasses
     * can switch directories.
     */
    public String getAppNamePath() {
        String storePath = Utils.getDiskCachePath(mContext) + File.separator + this.getClass().getSimpleName() + File.separator + mAppName + File.separator;
        String env_path;
        switch (getEnv()) {
            case 0:
                env_path = "release";
                break;
            case 1:
                env_path = "test";
                break;
            case 2:
                env_path = "pre";
                break;
            default:
                env_path = "release";
                break;
        }
        return storePath + env_path + File.separator;
    }

    // bundle存储路径
    protected String getModuleVersionPath(BundleInfo bundleInfo) {
        // Returns null unless both module and version are non-empty; otherwise it gives, for
        // example, .../release/moduleA/1.2.0 with no trailing separator.
        if (!TextUtils.isEmpty(bundleInfo.module) && !TextUtils.isEmpty(bundleInfo.version))
            return getAppNamePath() + bundleInfo.module + File.separator + bundleInfo.version;
        return null;
    }

    protected String getModulePath(String moduleName) {
        return getAppNamePath() + moduleName;
    }

    // 获取某一模块目录下bundleInfo配置项
    private void readBundleInfo(String moduleName, ReadBundleInfoTask.ReadBundleInfoListener readBundleInfoListener) {
        String path = getModulePath(moduleName);
        MiRNExecutors.executeLightWeightTask(new ReadBundleInfoTask(path, readBundleInfoListener));
    }


    // 存储某一bundle的bundleInfo配置项
    @Override
    public void saveBundleInfo(BundleInfo bundleInfo) {
        LogUtils.d(TAG, "saveBundleInfo = " + bundleInfo.toString());
        // The record file lives in the parent directory of installPath, so installPath
        // .../moduleA/1.2.0/index.bundle gives .../moduleA/1.2.0/bundleInfo.txt.
        String bundleFileParent = new File(bundleInfo.installPath).getParent();
        LogUtils.d(TAG, "bundleFileParent = " + bundleFileParent);
        String bundleInfoPath = bundleFileParent + File.separator + "bundleInfo.txt";
        File bundleInfoFile = new File(bundleInfoPath);
        if (bundleInfoFile.exists()) {
            // Reading and merging run on the calling thread, and only the write below goes to
            // MiRNExecutors. hasError and revoke are ORed, so a true value already stored is never
            // cleared by a save.
            BundleInfo localBundle = (BundleInfo) MiRNFileUtils.readFromFile(bundleInfoFile.getPath());
            if (localBundle != null) {
                bundleInfo.hasError = bundleInfo.hasError || localBundle.hasError;
                bundleInfo.revoke = bundleInfo.revoke || localBundle.revoke;
                // Stored errors are copied over the incoming ones, so when both hold the same time
                // key the stored message wins.
                bundleInfo.errors.putAll(localBundle.errors);
            }
        }
        MiRNExecutors.executeLightWeightTask(() -> MiRNFileUtils.saveAsFile(bundleInfoPath, bundleInfo));
    }

    protected HashMap<String, Object> getBundleProviderMap(String key, String value) {
        return getBundleProviderMap(new HashMap<String, Object>() {{
            put(key, value);
        }});
    }

    protected HashMap<String, Object> getBundleProviderMap() {
        return getBundleProviderMap(null);
    }

    protected HashMap<String, Object> getBundleProviderMap(java.util.Map<String, ?> customField) {
        HashMap<String, Object> map = new HashMap<>();
        // providerName is the runtime subclass name. customField entries are added afterwards, so
        // they override providerName or appName when the keys are equal.
        map.put("providerName", this.getClass().getSimpleName());
        map.put("appName", mAppName);
        if (customField != null)
            map.putAll(customField);
        return StatManager.createStatData(mContext, map);
    }

    protected int getEnv() {
        return 0;
    }
}
