/*
 * Contract of the bundle manager. It sets a default app name and registers a provider for each app
 * name. It requests bundles by app, by app and version, or by router URL, with results delivered
 * on GetBundleCallback. It also marks a bundle invalid after a crash, clears stored bundle info
 * for an app, and exposes a startGC hook.
 */
package com.xiaomi.mirn_sdk.bundle;

import android.content.Context;

import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;

public interface MiRNBundleManagerInterface {
    // set the default appName
    void setDefaultAppName(String appName);

    // registerBundleProvider
    void registerProvider(String appName, BaseMiRNBundleProvider bundleProvider);

    // getBundleWithApp
    void getBundleWithApp(String appName, String mirnModule, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback);

    // getBundleWithAppAndVersion
    void getBundleWithVersion(String appName, String mirnModule, String version, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback);

    // getBundleWith
    void getBundleWith(MiRNRouterURL routerURL, MiRNBundleConsumerContext consumerContext, GetBundleCallback callback);

    // markBundleInvalidForCrash
    void markBundleInvalidForCrash(BundleInfo bundleInfo, MiRNError error);

    // clear useless bundles
    void clearUselessBundles(Context context, String appName);

    // startGC
    void startGC();
}
