/*
 * Holds app-defined network error codes; 418 reuses an HTTP status number.
 */
package com.xiaomi.youpin.youpin_network.http;

public interface YPNetWorkCode {

    /** 自定义: 网络请求被限流时的错误码 **/
    int NETWORK_LIMITING = 418;
}
