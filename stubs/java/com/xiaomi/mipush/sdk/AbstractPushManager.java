// Stand-in for the system push SDK's vendor-channel contract (com.xiaomi.mipush.sdk, not served):
// what the assemble bridges implement.
package com.xiaomi.mipush.sdk;

public interface AbstractPushManager {
    void register();

    void unregister();
}
