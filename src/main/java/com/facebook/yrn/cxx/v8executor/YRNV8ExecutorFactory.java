/*
 * Makes the executors that React Native asks for. Each create() builds a new YRNV8Executor from
 * the one config given at construction, so every executor from a factory shares it.
 */
package com.facebook.yrn.cxx.v8executor;

import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

/**
 * Makes the V8 executor of one runtime with its config.
 */
public class YRNV8ExecutorFactory implements JavaScriptExecutorFactory {
    private final YRNRuntimeConfig mConfig;

    public YRNV8ExecutorFactory(YRNRuntimeConfig config) {
        mConfig = config;
    }

    @Override
    public JavaScriptExecutor create() {
        return new YRNV8Executor(mConfig);
    }

    @Override
    public String toString() {
        return "JSIExecutor+YRNV8Runtime";
    }
}
