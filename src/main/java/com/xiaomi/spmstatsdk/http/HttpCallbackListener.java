/*
 * Gets the result of one HttpRequest: the response stream on HTTP 200, or error text.
 */
package com.xiaomi.spmstatsdk.http;

import java.io.InputStream;

public interface HttpCallbackListener {

    void onSuccess(InputStream inputStream);

    void onFailure(String error);

}
