/*
 * Process-wide singleton that maps app names to bundle providers and routes bundle requests to
 * them. Each get method looks up a provider by app name (getBundleWith uses defaultAppName) and
 * falls back to defaultBundleProvider. It then either delegates to fetchBundle with force set to
 * false, or fails the callback with a 404 MiRNError. It also holds downgrade settings copied from
 * an IDowngradeProvider, forwards version-update listener registration, schedules deletion of
 * stored bundle info per app and builds stat maps.
 */
package com.xiaomi.mirn_sdk.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mirn_sdk.MiRNManager;
import com.xiaomi.mirn_sdk.api.DowngradeConfig;
import com.xiaomi.mirn_sdk.api.IDowngradeProvider;
import com.xiaomi.mirn_sdk.bundle.task.DeleteBundleInfoTask;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.Utils;
import com.xiaomi.mirn_sdk.utils.thread.MiRNExecutors;

import java.io.File;
import java.util.HashMap;

public class MiRNBundleManager implements MiRNBundleManagerInterface {
    private MiRNBundleManager() {
    }

    /**
     * Returns the internal map itself rather than a copy, so changes made through it affect later
     * lookups.
     */
    public HashMap<String, BaseMiRNBundleProvider> getBundleProviderHashMap() {
        return bundleProviderHashMap;
    }

    public static final String TAG = "MiRNBundleManager";

    public static MiRNBundleManager getInstance() {
        return MiRNBundleManagerHolder.INSTANCE;
    }

    private static class MiRNBundleManagerHolder {
        private static final MiRNBundleManager INSTANCE = new MiRNBundleManager();
    }

    // 默认的bundleProvider
    public BaseMiRNBundleProvider defaultBundleProvider;

    // 默认使用的appName
    public String defaultAppName = "";
    /**
     * Stays true until setDowngradeConfig copies the provider's answer.
     */
    public boolean needDowngrade = true;
    public boolean isHandleSoftException;

    // 维护的bundleProvider的HashMap
    private HashMap<String, BaseMiRNBundleProvider> bundleProviderHashMap = new HashMap<>();

    /**
     * Default configuration, kept until setDowngradeConfig receives a provider that returns a
     * non-null config.
     */
    public DowngradeConfig mDowngradeConfig = new DowngradeConfig(4, 3, 3);

    public void setDowngradeConfig(IDowngradeProvider downgradeProvider) {
        // A null provider leaves every downgrade setting unchanged. A null config from a provider
        // keeps the current mDowngradeConfig, while the two flags are still replaced.
        if (downgradeProvider == null) {
            return;
        }
        needDowngrade = downgradeProvider.needDowngrade();
        isHandleSoftException = downgradeProvider.isHandleSoftException();
        if (downgradeProvider.getDowngradeConfig() != null) {
            mDowngradeConfig = downgradeProvider.getDowngradeConfig();
        }
    }

    @Override
    public void setDefaultAppName(String defaultAppName) {
        // Null or empty names are ignored, so the previous value stays; it starts out empty.
        if(!TextUtils.isEmpty(defaultAppName)) {
            this.defaultAppName = defaultAppName;
        }
    }

    // 根据appName注册BundleProvider
    @Override
    public void registerProvider(String appName, BaseMiRNBundleProvider bundleProvider) {
        // Replaces any provider already registered under appName.
        bundleProviderHashMap.remove(appName);
        bundleProviderHashMap.put(appName, bundleProvider);
    }

    // 根据appName拿到对应的bundle
    @Override
    public void getBundleWithApp(String appName, String mirnModule, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback) {
        BaseMiRNBundleProvider bundleProvider = bundleProviderHashMap.get(appName);
        // Unknown app names fall back to the default provider, and the 404 failure below happens
        // only when that is also unset.
        if (bundleProvider == null) {
            bundleProvider = defaultBundleProvider;
        }

        if (bundleProvider == null) {
            // Only this lookup also reports a mirn_fetch_bundle stat event with result "0" when no
            // provider is found.
            callback.onFailed(new MiRNError(404, "bundle provider was not set for app" + appName));
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", "0");
            map.put("module", mirnModule);
            map.put("errorMessage", "bundle provider was not set");
            StatManager.reportMiRNEvent("mirn_fetch_bundle", map);
        } else {
            // force is false here, as in every request this manager routes.
            bundleProvider.fetchBundle(mirnModule, consumerContext, false, callback);
        }
    }

    @Override
    public void getBundleWithVersion(String appName, String mirnModule, String version, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback) {
        BaseMiRNBundleProvider bundleProvider = bundleProviderHashMap.get(appName);
        if (bundleProvider == null) {
            bundleProvider = defaultBundleProvider;
        }

        if (bundleProvider == null) {
            callback.onFailed(new MiRNError(404, "bundle provider was not set for app" + appName));
        } else {
            MiRNRouterURL routerURL = new MiRNRouterURL();
            routerURL.appName = appName;
            routerURL.module = mirnModule;
            // The requested version travels as the router URL's minVersion, and loadLocalBundle
            // treats a minVersion as a lower bound, not an exact match.
            routerURL.minVersion = version;
            bundleProvider.fetchBundle(routerURL, consumerContext, false, callback);
        }
    }

    @Override
    public void getBundleWith(MiRNRouterURL routerURL, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback) {
        // The provider is chosen by defaultAppName; the router URL's own appName plays no part in
        // this lookup.
        BaseMiRNBundleProvider bundleProvider = bundleProviderHashMap.get(defaultAppName);
        if (bundleProvider == null) {
            bundleProvider = defaultBundleProvider;
        }

        if (bundleProvider == null) {
            callback.onFailed(new MiRNError(404, "bundle provider was not set for app" + defaultAppName));
        } else {
            bundleProvider.fetchBundle(routerURL, consumerContext, false, callback);
        }
    }

    @Override
    public void markBundleInvalidForCrash(BundleInfo bundleInfo, MiRNError error) {
        // Only the in-memory flag is set. It reaches disk when saveBundleInfo stores this object,
        // which ORs it with the stored flag.
        bundleInfo.hasError = true;
    }

    // register BundleVersion update listener
    public void registerBundleVersionUpdateListener(String appName, IMiRNBundleVersionUpdateListener mirnBundleVersionUpdateListener) {
        BaseMiRNBundleProvider bundleProvider = bundleProviderHashMap.get(appName);
        // Unlike the get methods, there is no fallback to the default provider here or in
        // unregister: an unregistered app name does nothing.
        if (bundleProvider == null) {
            return;
        }
        bundleProvider.registerBundleVersionUpdateListener(mirnBundleVersionUpdateListener);
    }

    // unregisterBundleVersionUpdateListener
    public void unregisterBundleVersionUpdateListener(String appName, IMiRNBundleVersionUpdateListener mirnBundleVersionUpdateListener) {
        BaseMiRNBundleProvider bundleProvider = bundleProviderHashMap.get(appName);
        if (bundleProvider == null) {
            return;
        }
        bundleProvider.unregisterBundleVersionUpdateListener(mirnBundleVersionUpdateListener);
    }

    // clear useless bundles
    @Override
    public void clearUselessBundles(Context context, String appName) {
        // Each entry of the per-app bundle_info directory gets its own DeleteBundleInfoTask; a
        // missing directory or a failed listing does nothing.
        String bundleInfoPath = Utils.getDiskCachePath(context) + "bundle_info" + File.separator + appName;
        File bundleInfoDir = new File(bundleInfoPath);
        if (bundleInfoDir.isDirectory()) {
            File[] files = bundleInfoDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    MiRNExecutors.executeLightWeightTask(new DeleteBundleInfoTask(file.getPath()));
                }
            }
        }
    }

    @Override
    public void startGC() {

    }

    protected HashMap<String, Object> getBundleManagerMap(String key, String value) {
        return getBundleManagerMap(new HashMap<String, Object>() {{
            put(key, value);
        }});
    }

    protected HashMap<String, Object> getBundleManagerMap() {
        return getBundleManagerMap(null);
    }

    /**
     * Unlike the provider's stat map, no providerName or appName is added here. Only the
     * customField entries go to StatManager.createStatData, together with the application context.
     */
    protected HashMap<String, Object> getBundleManagerMap(HashMap<String, Object> customField) {
        HashMap<String, Object> map = new HashMap<>();
        if (customField != null)
            map.putAll(customField);
        return StatManager.createStatData(MiRNManager.applicationContext, map);
    }
}
