/*
 * One named bridge operation, given the request data and a callback for its reply.
 */
package com.xiaomi.youpin.common.webview.bridge;

public interface BridgeHandler {
    void request(Object data, BridgeResponseCallback responseCallback);
}
