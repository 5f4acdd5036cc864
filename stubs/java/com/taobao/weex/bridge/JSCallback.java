// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): a callback into JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
