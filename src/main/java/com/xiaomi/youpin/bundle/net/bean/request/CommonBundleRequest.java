/*
 * Bundle-info request for the common module; it adds no fields and only overrides toString, which
 * leaves out moduleIdMapVersion.
 */
package com.xiaomi.youpin.bundle.net.bean.request;

/**
 * common 模块的 bundle 信息请求
 */
public class CommonBundleRequest extends BaseBundleRequest {

    @Override
    public String toString() {
        return "CommonBundleRequest{module=" + module + ", appName='" + appName + "', platform='" + platform
                + "', maxNativeApiLevel=" + maxNativeApiLevel + ", rnEngineVersion='" + rnEngineVersion
                + "', branch='" + branch + "'}";
    }
}
