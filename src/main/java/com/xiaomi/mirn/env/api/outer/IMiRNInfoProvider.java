/*
 * Host configuration for React Native: which packages to register and bundles to preload, the
 * bundle file name for each business name, the JS entry path, injected JS globals per name, the
 * common module name and the assets path of the built-in bundle JSON.
 */
package com.xiaomi.mirn.env.api.outer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public interface IMiRNInfoProvider {

    List<ReactPackage> getReactPackages();

    List<String> getPreLoadBundle();

    String getBundleFileName(String bizName);

    String getJSMainModulePath();

    WritableMap getBizInjectJSGlobalMap(String name);

    String getCommonModuleName();

    String getAssetsBuiltInBundleJsonPath();

    /**
     * isSingleFullBundle and isEnableRN are on/off switches read from the host.
     */
    boolean isSingleFullBundle();

    boolean isEnableRN();
}
