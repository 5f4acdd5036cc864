/*
 * Constants for the bundle service hosts, production and test, and its request paths; the Retrofit
 * client picks DOMAIN or DOMAIN_TEST as its base URL and posts to PATH_BUNDLE.
 */
package com.xiaomi.youpin.bundle.net.api;

/**
 * 拼接bundle 服务域名 path
 *
 */
public class BundleApi {

    //线上环境
    public static final String DOMAIN = "https://shop-api.example";
    //测试环境
    public static final String DOMAIN_TEST = "http://test.shop-api.example";
    //线上环境v2
    public static final String DOMAIN_V2 = "https://bundle-api.example";
    //测试环境v2
    public static final String DOMAIN_TEST_V2 = "http://test.bundle-api.example";

    public static final String PATH_BUNDLE = "/mtop/arch/rn/bundle";

    public static final String PATH_BUNDLE_V2 = "/skytree/atlas/getBundle";
}
