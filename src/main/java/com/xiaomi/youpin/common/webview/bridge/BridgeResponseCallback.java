/*
 * Passed to BridgeHandler.request to receive the reply data.
 */
package com.xiaomi.youpin.common.webview.bridge;

public interface BridgeResponseCallback {
    void callback(Object data);
}
