/*
 * Abstract accessors a bridge implementation must provide: its bridge key, the application context
 * it belongs to, its React context and the ReactInstanceManager acting as the RN container.
 */
package com.xiaomi.mirn_sdk.bridge;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

/**
 * Bridge 需要实现的抽象
 */
public abstract class BridgeContext {

    /**
     * 获取 bridgeKey
     */
    public abstract String getBridgeKey();

    /**
     * 获取bridge所属的 Application Origin Context
     */
    public abstract Context getAppContext();

    public abstract ReactContext getReactContext();

    /**
     * 获取RN 容器
     */
    public abstract ReactInstanceManager getReactInstanceManager();
}
