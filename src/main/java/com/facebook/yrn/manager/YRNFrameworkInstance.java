/*
 * Serves as the framework manager's delegate: it builds the framework catalyst instance and the
 * native module registry builder. It keeps the catalyst instance, registry and exception handler
 * so YRNBizInstance can reuse them for business instances. The getters return null until
 * createCatalystInstance has run. The framework executor receives context pointer 0 and an empty
 * options map, because its runtime config has no holder and no options.
 */
package com.facebook.yrn.manager;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.systrace.Systrace;
import com.facebook.yrn.cxx.bridge.YRNCatalystInstanceImpl;
import com.facebook.yrn.cxx.v8executor.YRNRuntimeConfig;
import com.facebook.yrn.cxx.v8executor.YRNV8ExecutorFactory;
import com.facebook.yrn.manager.uimodule.YRNNativeModuleRegistryBuilder;

public class YRNFrameworkInstance implements ReactInstanceManager.CatalystInstanceDelegate {

    YRNInstanceManager mManager;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private NativeModuleRegistry mNativeModuleRegistry;
    private YRNCatalystInstanceImpl mYRNCatalystInstanceImpl;

    YRNFrameworkInstance(YRNInstanceManager yrnInstanceManager) {
        Assertions.assertNotNull(yrnInstanceManager);
        mManager = yrnInstanceManager;
    }

    @Override
    public CatalystInstance createCatalystInstance(NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler, JSBundleLoader jsBundleLoader, NativeModuleRegistry nativeModuleRegistry) {
        ReactQueueConfigurationImpl queueConfig = mManager.getReactQueueConfiguration();
        // No holder and no options, so initHybrid gets pointer 0 and a new empty map. This
        // instance's context holder is what business instances later receive.
        YRNV8ExecutorFactory factory = new YRNV8ExecutorFactory(new YRNRuntimeConfig(mManager.getYRNV8Env(),null,null));
        JavaScriptExecutor jsExecutor = factory.create();

        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START, jsExecutor.getName());
        // Stored before building, so they stay set even if the build throws.
        mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
        mNativeModuleRegistry = nativeModuleRegistry;
        YRNCatalystInstanceImpl.Builder builder = new YRNCatalystInstanceImpl.Builder()
                .setReactQueueConfigurationImpl(queueConfig)
                .setJSExecutor(jsExecutor)
                .setRegistry(nativeModuleRegistry)
                .setJSBundleLoader(jsBundleLoader)
                .setNativeModuleCallExceptionHandler(nativeModuleCallExceptionHandler);
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_START);
        Systrace.beginSection(0L, "createYRNCommonCatalystInstance");
        CatalystInstance catalystInstance = null;
        // There is no catch, so a build failure reaches the caller after finally has closed the
        // trace section and logged the end marker.
        try {
            catalystInstance = builder.build();
        } finally {
            Systrace.endSection(0L);
            ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_END);
        }
        // Kept for business instances, which read its JS context holder and pass it to their
        // builder as the common instance.
        mYRNCatalystInstanceImpl = (YRNCatalystInstanceImpl)catalystInstance;
        return catalystInstance;
    }

    @Override
    public NativeModuleRegistryBuilder createNativeModuleRegistryBuilder(ReactApplicationContext context, ReactInstanceManager instanceManager) {
        return new YRNNativeModuleRegistryBuilder(context, instanceManager);
    }

    /**
     * These three getters return null until createCatalystInstance has run.
     */
    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return mNativeModuleCallExceptionHandler;
    }
    public NativeModuleRegistry getNativeModuleRegistry() {
        return mNativeModuleRegistry;
    }
    public YRNCatalystInstanceImpl getYRNCatalystInstanceImpl() {
        return mYRNCatalystInstanceImpl;
    }

}
