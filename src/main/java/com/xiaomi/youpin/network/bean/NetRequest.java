/*
 * Describes one request, built through Builder: build copies the builder's fields into final
 * fields. Defaults are GET, the path-prefix flag set to true, the HttpOrHttps business type, and
 * handling of unauthorized responses turned on. Only isHandleUnAuth can still change after build.
 */
package com.xiaomi.youpin.network.bean;

import com.xiaomi.youpin.network.annotation.BusinessType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次网络请求的描述：方法（0 GET，1 POST）、路径、请求头、查询参数、请求体与业务类型
 */
public class NetRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private final int method;
    private final String path;
    private final List<KeyValuePair> headers;
    private final List<KeyValuePair> queryParams;
    private final String requestBodyContent;
    private final boolean isPathStartWithApp;
    private final int businessType;
    /**
     * Builder does not set this field; it starts true and is the one field that can change after
     * build.
     */
    private boolean isHandleUnAuth = true;

    private NetRequest(Builder builder) {
        method = builder.method;
        path = builder.path;
        // This shares the builder's own lists rather than copying them, so headers added through
        // the same builder after build also appear in this request.
        headers = builder.headers;
        queryParams = builder.queryParams;
        requestBodyContent = builder.requestBodyContent;
        isPathStartWithApp = builder.isPathStartWithApp;
        businessType = builder.businessType;
    }

    public int getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public List<KeyValuePair> getHeaders() {
        return headers;
    }

    public List<KeyValuePair> getQueryParams() {
        return queryParams;
    }

    public String getRequestBodyContent() {
        return requestBodyContent;
    }

    public boolean isPathStartWithApp() {
        return isPathStartWithApp;
    }

    public int getBusinessType() {
        return businessType;
    }

    /**
     * 为 true 时 401 会先刷新 serviceToken 再重发；重发的请求不再处理
     */
    public boolean isHandleUnAuth() {
        return isHandleUnAuth;
    }

    public void setIsHandleUnAuth(boolean isHandleUnAuth) {
        this.isHandleUnAuth = isHandleUnAuth;
    }

    public static class Builder {
        /**
         * method accepts any int; only METHOD_GET and METHOD_POST are defined here.
         */
        private int method = METHOD_GET;
        private String path;
        private final List<KeyValuePair> headers = new ArrayList<>();
        private final List<KeyValuePair> queryParams = new ArrayList<>();
        private String requestBodyContent;
        private boolean isPathStartWithApp = true;
        private int businessType = BusinessType.HttpOrHttps;

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Headers and query parameters are appended in call order, and duplicate keys are kept as
         * separate entries.
         */
        public Builder addHeader(String key, String value) {
            headers.add(new KeyValuePair(key, value));
            return this;
        }

        public Builder addQuery(String key, String value) {
            queryParams.add(new KeyValuePair(key, value));
            return this;
        }

        public Builder setRequestBodyContent(String content) {
            this.requestBodyContent = content;
            return this;
        }

        public Builder setIsPathStartWithApp(boolean isPathStartWithApp) {
            this.isPathStartWithApp = isPathStartWithApp;
            return this;
        }

        /**
         * Despite the add prefix, this replaces the single business type rather than accumulating
         * values.
         */
        public Builder addBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * Each build call creates a new NetRequest, but all of them share this builder's header
         * and query lists.
         */
        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
