/*
 * Describes one bundle download from the network: the inherited module, version and md5 fields,
 * plus the download URL and user agent. toString prints the inherited fields and the cache path,
 * but not the user agent.
 */
package com.xiaomi.youpin.bundle.load.request;

/**
 * 从网络下载 bundle 的请求：下载地址与下载时带的 User-Agent
 */
public class NetworkLoadRequest extends LoadRequest {

    private String url;
    private String userAgent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String toString() {
        return "NetworkLoadRequest{url='" + url + "', module='" + module + "', version='" + version
                + "', md5='" + md5 + "', zipCachePath='" + getZipCachePath() + "'}";
    }
}
