/*
 * Declares an HTTP client contract: blocking post and get returning a Response, plus async
 * variants reporting to a Listener.
 */
package com.xiaomi.jr.common.http;

import java.util.Map;

public interface ISimpleHttpRequest {
    public Response post(String url, Map<String, String> entity);

    public Response get(String url, Map<String, String> headers);

    public void postAsync(String url, Map<String, String> entity, Listener listener);

    public void getAsync(String url, Map<String, String> headers, Listener listener);
}
