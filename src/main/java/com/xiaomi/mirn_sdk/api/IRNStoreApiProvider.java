package com.xiaomi.mirn_sdk.api;

/**
 * 提供获取降级信息的方法以及默认包名信息
 */
public interface IRNStoreApiProvider {

    /**
     * @return 返回降级的配置信息
     */
    IDowngradeProvider getDowngradeConfig();

    /**
     * @return 返回默认的包名信息
     */
    String defaultAppName();
}
