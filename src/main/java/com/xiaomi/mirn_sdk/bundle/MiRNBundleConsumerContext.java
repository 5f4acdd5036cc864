package com.xiaomi.mirn_sdk.bundle;

/**
 * During local bundle selection, an empty map version and an API version of 0 mean no constraint.
 */
public interface MiRNBundleConsumerContext {
    // 当前 bridge 的 map 版本号
    String currentBridgeMapVersion();

    // 当前 bridge 的 common API 版本号
    int currentBridgeCommonAPIVersion();
}
