/*
 * Declares the contract of the bridge manager: the fetch callback, the bridge lifecycle statuses,
 * the fetch types that pick which list fetchBridge searches, and the fetch and destroy operations.
 */
package com.xiaomi.mirn_sdk.bridge;

import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;

public interface MiRNBridgeManagerProtocol {

    public interface MiRNBridgeFetchHandle {
        void onFetch(MiRNBridge bridge);

        void onFailed(int errorCode, String errorDescription);
    }

    public enum BridgeStatus {
        Empty,
        Ready,
        Used,
        Dirty,
        Error,
        Invalid
    }

    public enum FetchType {
        Default,
        New,
        Reused,
        Loaded,
        Executed
    }

    void fetchBridge(MiRNRouterURL url, MiRNBridgeFetchHandle handle);
    void fetchBridge(MiRNRouterURL url, FetchType bridgeType, MiRNBridgeFetchHandle handle);
    void destroyBridge(MiRNBridge bridge);
    void destroyBridges();
}
