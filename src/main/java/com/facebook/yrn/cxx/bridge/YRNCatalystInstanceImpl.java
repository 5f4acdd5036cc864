/*
 * Extends the stock CatalystInstanceImpl so that one instance can run on another instance's
 * JavaScript context. The Builder collects the queue configuration, executor, module registry,
 * bundle loader, exception handler and an optional common instance. build() passes them to the
 * private constructor, which hands the first five to the superclass. When a common instance is
 * set, getJavaScriptContextHolder answers with that instance's holder, so callers of a biz
 * instance reach the framework's JS context. The class has two teardown paths: one can also stop
 * the queue threads, and the other reports completion to a callback.
 */
package com.facebook.yrn.cxx.bridge;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;

/**
 * The CatalystInstance of a YRN runtime: the framework one, or a biz one that runs on the
 * framework's JS context (its common instance) and shares its native modules.
 */
public class YRNCatalystInstanceImpl extends CatalystInstanceImpl {

    private final YRNCatalystInstanceImpl mCommonYRNCatalystInstanceImpl;
    private final JavaScriptContextHolder mJavaScriptContextHolder;

    private YRNCatalystInstanceImpl(Builder builder) {
        super(builder.mReactQueueConfigurationImpl, builder.mJSExecutor, builder.mRegistry, builder.mJSBundleLoader,
                builder.mNativeModuleCallExceptionHandler);
        mCommonYRNCatalystInstanceImpl = builder.mCommonYRNCatalystInstanceImpl;
        // The holder is resolved once, at construction, so the common instance must be built
        // first. The value is read through the common instance's own override, so a chain of
        // instances reaches the holder of the first instance that has no common one.
        mJavaScriptContextHolder = mCommonYRNCatalystInstanceImpl != null
                ? mCommonYRNCatalystInstanceImpl.getJavaScriptContextHolder()
                : super.getJavaScriptContextHolder();
    }

    /** The framework instance this biz instance runs on, or null for the framework itself. */
    public YRNCatalystInstanceImpl getCommonYRNCatalystInstanceImpl() {
        return mCommonYRNCatalystInstanceImpl;
    }

    /**
     * The override returns the holder cached in the constructor, never looking it up again.
     */
    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return mJavaScriptContextHolder;
    }

    /** Destroys this runtime; the queue threads stay when they are shared with the framework. */
    public void destroyWithoutShutDownQueueThread(boolean shutDownQueueThread) {
        // destroy() runs before the queue threads are touched; passing false leaves the queue
        // configuration running.
        destroy();
        if (shutDownQueueThread) {
            getReactQueueConfiguration().destroy();
        }
    }

    /** Destroys the runtime and then tells the callback (if any). */
    public void destroyInstance(com.facebook.react.bridge.Callback callback) {
        // The callback runs on the caller's thread once destroy() has returned; a null callback is
        // skipped.
        destroy();
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Each setter stores its value as given, with no checks, and returns the builder for chaining;
     * leaving the common instance unset yields the framework instance.
     */
    public static class Builder {
        private ReactQueueConfigurationImpl mReactQueueConfigurationImpl;
        private JSBundleLoader mJSBundleLoader;
        private NativeModuleRegistry mRegistry;
        private JavaScriptExecutor mJSExecutor;
        private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
        private YRNCatalystInstanceImpl mCommonYRNCatalystInstanceImpl;

        public Builder setReactQueueConfigurationImpl(ReactQueueConfigurationImpl reactQueueConfigurationImpl) {
            mReactQueueConfigurationImpl = reactQueueConfigurationImpl;
            return this;
        }

        public Builder setRegistry(NativeModuleRegistry registry) {
            mRegistry = registry;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader jsBundleLoader) {
            mJSBundleLoader = jsBundleLoader;
            return this;
        }

        public Builder setJSExecutor(JavaScriptExecutor jsExecutor) {
            mJSExecutor = jsExecutor;
            return this;
        }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            mNativeModuleCallExceptionHandler = handler;
            return this;
        }

        public Builder setCommonYRNCatalystInstanceImpl(YRNCatalystInstanceImpl commonYRNCatalystInstanceImpl) {
            mCommonYRNCatalystInstanceImpl = commonYRNCatalystInstanceImpl;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current fields.
         */
        public YRNCatalystInstanceImpl build() {
            return new YRNCatalystInstanceImpl(this);
        }
    }
}
