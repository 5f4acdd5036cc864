package com.xiaomi.jr.common.http;

/**
 * Receives the answer of an asynchronous {@link ISimpleHttpRequest} call.
 */
public interface Listener {
    void onResponse(Response response);
}
