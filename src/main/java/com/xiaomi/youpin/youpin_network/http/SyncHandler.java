/*
 * Subclasses turn an OkHttp Response into a T and may throw.
 */
package com.xiaomi.youpin.youpin_network.http;

import okhttp3.Response;

public abstract class SyncHandler<T> {
    public abstract T processResponse(Response response) throws Exception;
}
