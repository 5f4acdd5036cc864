/*
 * Package-only contract for a request that takes three setters and is then run by execute.
 */
package com.xiaomi.spmstatsdk.http;

interface IHttpRequest {

    void setUrl(String url);

    void setRequestBody(byte[] requestBody);

    void setListener(HttpCallbackListener listener);

    void execute();
}
