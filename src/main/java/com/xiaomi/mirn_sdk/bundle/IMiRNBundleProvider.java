package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;

/**
 * BaseMiRNBundleProvider implements loadLocalBundle and saveBundleInfo. The fetch, update,
 * interceptor and listener methods are left to its subclasses.
 */
public interface IMiRNBundleProvider {

    public interface GetBundleInfoListener {
        /**
         * In BaseMiRNBundleProvider this is called once per lookup, with null when no local bundle
         * fits minVersion, mapVersion and commonAPIVersion.
         */
        void getBundleInfo(BundleInfo bundleInfo);
    }
    // 注册bundle version更新监听器
    void registerBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener mirnBundleVersionUpdateListener);

    // 解注册bundle version更新监听器
    void unregisterBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener mirnBundleVersionUpdateListener);

    /**
     * Fetch the bundle for the given module name with the specified version
     *
     * @param routerURL           bundle name and version
     * @param consumerContext 消费方上下文
     * @param force               是否向业务方拿到最新的bundle下载信息
     * @param callback            result callback
     */
    void fetchBundle(MiRNRouterURL routerURL, MiRNBundleConsumerContext consumerContext,boolean force,
                     final GetBundleCallback callback);

    /**
     * Fetch the bundle for the given module name with the specified version
     *
     * @param bundleName          module name of bundle
     * @param consumerContext 消费方上下文
     * @param force               是否向业务方拿到最新的bundle下载信息
     * @param callback            result callback
     */
    void fetchBundle(String bundleName, MiRNBundleConsumerContext consumerContext, boolean force,
                     final GetBundleCallback callback);

    // 根据bundle名称，查找本地可用的bundle
    void loadLocalBundle(String bundleName, MiRNBundleConsumerContext consumerContext, String minVersion, GetBundleInfoListener getBundleInfoListener);

    // 保存bundle信息
    void saveBundleInfo(BundleInfo bundleInfo);

    // setBundleVersionUpdateInterceptor
    public void setBundleVersionUpdateInterceptor(MiRNBundleVersionUpdateInterceptor mirnBundleVersionUpdateInterceptor);

    /**
     * Download the bundle for the given module name with the specified version
     *
     * @param bundleInfo  needToDownload newVersion bundleInfo
     * @param listener     loading callback, called when something happens loading
     */
    void startUpdateBundle(BundleInfo bundleInfo, BundleDownloadListener listener);

    /**
     * Download the bundle for the given module name with the specified version
     *
     * @param bundleName  bundle name
     * @param listener     loading callback, called when something happens loading
     */
    void startUpdateBundle(String bundleName, BundleDownloadListener listener);

    /**
     * Download the newest versions of all bundles
     *
     * @param listener callback when the bundles loaded successfully
     */
    void startUpdateAllBundles(BundleDownloadListener listener);
}
