package com.xiaomi.jr.stats;

import java.util.Map;

/**
 * Http 请求者接口
 *
 */
@Deprecated
public interface DeprecatedHttpRequester {
    /**
     * 通过 get 的方式进行 http 请求
     * @param url 请求地址
     * @param params 参数信息
     */
    void get(String url, Map<String, String> params);
}
