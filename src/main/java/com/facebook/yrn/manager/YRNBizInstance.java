/*
 * Runs one business bundle on its own catalyst instance, built on top of the framework instance
 * and reusing its JS context holder, queue configuration, module registry and exception handler.
 * Creation starts on the UI thread and, if needed, waits for the framework context. It proceeds
 * only once the framework has run its bundle, then builds the instance and runs the bundle on the
 * JS queue thread, and finally notifies listeners on the UI thread. needDestroy is set by destroy
 * and cleared only by reload. Each step checks it, so a pending creation stops. isReloading turns
 * away overlapping reloads.
 */
package com.facebook.yrn.manager;

import com.facebook.infer.annotation.Assertions;
import com.facebook.infer.annotation.ThreadConfined;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.systrace.Systrace;
import com.facebook.yrn.cxx.bridge.YRNCatalystInstanceImpl;
import com.facebook.yrn.cxx.v8executor.YRNRuntimeConfig;
import com.facebook.yrn.cxx.v8executor.YRNV8ExecutorFactory;
import com.facebook.yrn.manager.utils.YRNInstanceIdGenerator;
import com.facebook.yrn.manager.utils.YRNLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class YRNBizInstance implements Serializable{

    /**
     * Supplies the framework instance, queue configuration and V8 env. The constructor asserts it
     * is not null.
     */
    YRNInstanceManager mYRNInstanceManager;
    /**
     * Both this and mFrameworkInstance are fetched from the manager each time creation starts, not
     * at construction.
     */
    ReactInstanceManager mFrameworkReactInstanceManager;
    YRNFrameworkInstance mFrameworkInstance;
    private YRNOptionsConfig mConfig;
    /**
     * Written on the JS queue thread when a build finishes. enqueueJSCall and destroy read it on
     * other threads.
     */
    CatalystInstance mCatalystInstance;
    /**
     * True from the end of a build until destroy. While it is false, destroy only sets the flags.
     */
    private boolean mInstanceCreated;
    private boolean isReloading;
    private boolean needDestroy;

    private JSBundleLoader mJSBundleLoader;
    /**
     * Synchronized list. notifyListeners copies it into an array before posting, so a listener
     * added after the copy misses that round.
     */
    private final Collection<OnYRNInstanceListener> mEventListeners =
            Collections.synchronizedList(new ArrayList<OnYRNInstanceListener>());

    YRNBizInstance(YRNInstanceManager yrnInstanceManager,JSBundleLoader jsBundleLoader,YRNOptionsConfig yrnOptions){
      Assertions.assertNotNull(yrnInstanceManager);
      Assertions.assertNotNull(jsBundleLoader);
      Assertions.assertNotNull(yrnOptions);

      mYRNInstanceManager = yrnInstanceManager;
      mJSBundleLoader = jsBundleLoader;
      mConfig = yrnOptions;
    }

    public boolean hasInstanceCreated() {
        return mInstanceCreated;
    }

    @ThreadConfined("UI")
    public void reload() {
        // A second reload while one is still building returns here and leaves the first to finish.
        if (isReloading) {
            YRNLogUtils.d("YRNInstanceManager", "reload is in process");
            return;
        }
        UiThreadUtil.assertOnUiThread();
        // destroy(false) keeps the listeners so they are told again when the new instance is
        // ready. It also sets needDestroy, which must be cleared next or every later creation step
        // would stop.
        destroy(false);
        needDestroy = false;
        isReloading = true;
        createInstanceAfterFrameworkReactContextCreate();
    }

    public synchronized void destroy(boolean cleanListener) {
        YRNLogUtils.d("YRNInstanceManager", "destroy biz instance ,and cleanListener is " + cleanListener);
        // Set before the created check, so a build still in progress either stops at its next
        // check or tears itself down at its end.
        needDestroy = true;
        isReloading = false;
        if (!mInstanceCreated) {
            return;
        }
        if (cleanListener && mEventListeners != null) {
            mEventListeners.clear();
        }
        mInstanceCreated = false;
        if (mCatalystInstance instanceof YRNCatalystInstanceImpl) {
            // True when the framework manager, its context or its catalyst instance is missing,
            // and passed on to the teardown.
            boolean shutDownQueueThread = mFrameworkReactInstanceManager == null
                    || mFrameworkReactInstanceManager.getCurrentReactContext() == null
                    || mFrameworkReactInstanceManager.getCurrentReactContext().getCatalystInstance() == null;
            ((YRNCatalystInstanceImpl) mCatalystInstance).destroyWithoutShutDownQueueThread(shutDownQueueThread);
        }
    }

    private boolean isNeedDestroy() {
        if (needDestroy) {
            YRNLogUtils.d("YRNInstanceManager", "isNeedDestroy");
        }
        return needDestroy;
    }

    public void enqueueJSCall(String module, String method, NativeArray args) {
        // Calls made after destroy, or before the instance exists, are dropped rather than queued.
        if (isNeedDestroy()) {
            return;
        }
        if (mCatalystInstance != null) {
            mCatalystInstance.callFunction(module, method, args);
        }
    }

    @ThreadConfined("UI")
    void createInstanceAfterFrameworkReactContextCreate() {
        YRNLogUtils.d("YRNInstanceManager", "createInstanceAfterFrameworkReactContextCreate");
        if (isNeedDestroy()) {
            return;
        }
        UiThreadUtil.assertOnUiThread();
        mFrameworkInstance = mYRNInstanceManager.getFrameworkInstance();
        mFrameworkReactInstanceManager = mYRNInstanceManager.getFrameworkReactInstanceManager();
        Assertions.assertNotNull(mFrameworkInstance);
        Assertions.assertNotNull(mFrameworkReactInstanceManager);
        if (mFrameworkReactInstanceManager != null) {
            // No framework context yet: a one-shot listener resumes creation when the context
            // initializes, then removes itself.
            if (mFrameworkReactInstanceManager.getCurrentReactContext() == null) {
                mFrameworkReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        YRNLogUtils.d("YRNInstanceManager", "onReactContextInitialized");
                        createInstanceAfterFrameworkRunJSBundle();
                        mFrameworkReactInstanceManager.removeReactInstanceEventListener(this);
                    }
                });
            } else {
                YRNLogUtils.d("YRNInstanceManager", "getCurrentReactContext is not null");
                createInstanceAfterFrameworkRunJSBundle();
            }
        }
    }

    private void createInstanceAfterFrameworkRunJSBundle() {
        YRNLogUtils.d("YRNInstanceManager", "createInstanceAfterFrameworkRunJSBundle");
        if (isNeedDestroy()) {
            return;
        }
        if (mFrameworkReactInstanceManager != null
                && mFrameworkReactInstanceManager.getCurrentReactContext() != null
                && mFrameworkReactInstanceManager.getCurrentReactContext().getCatalystInstance() != null) {
            // Creation continues only after the framework bundle has run. Otherwise it stops here
            // and clears isReloading, so a later reload is accepted.
            if (mFrameworkReactInstanceManager.getCurrentReactContext().getCatalystInstance().hasRunJSBundle()) {
                createInstanceOnJSThread();
            } else {
                isReloading = false;
            }
        }
    }

    private void createInstanceOnJSThread() {
        YRNLogUtils.d("YRNInstanceManager", "createInstanceOnJSThread");
        if (isNeedDestroy()) {
            return;
        }
        if (mYRNInstanceManager != null
                && mYRNInstanceManager.getReactQueueConfiguration() != null
                && mYRNInstanceManager.getReactQueueConfiguration().getJSQueueThread() != null
        ) {
            // The build runs on the JS queue thread taken from the manager's queue configuration.
            // mCatalystInstance receives null if creation stopped early.
            mYRNInstanceManager.getReactQueueConfiguration().getJSQueueThread().runOnQueue(new Runnable() {
                @Override
                public void run() {
                    mCatalystInstance = createCatalystInstance();
                }
            });
        } else {
            isReloading = false;
        }
    }

    private CatalystInstance createCatalystInstance() {
        YRNLogUtils.d("YRNInstanceManager", "create Biz CatalystInstance");
        if (isNeedDestroy()) {
            return null;
        }
        if (mFrameworkInstance == null || mYRNInstanceManager==null) {
            return null;
        }

        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START, "Biz Bridge");

        YRNCatalystInstanceImpl commonYRNCatalystInstanceImpl = mFrameworkInstance.getYRNCatalystInstanceImpl();
        ReactQueueConfigurationImpl queueConfig = mYRNInstanceManager.getReactQueueConfiguration();
        // Each build writes a fresh instanceId into mConfig before the runtime config reads it, so
        // a reload gets a different id.
        mConfig.putString("instanceId", String.valueOf(YRNInstanceIdGenerator.getNextRootViewTag()));
        // The framework's context holder is non-null here, so YRNRuntimeConfig asserts that
        // mConfig is present, as the constructor already ensured.
        YRNV8ExecutorFactory factory = new YRNV8ExecutorFactory(new YRNRuntimeConfig(mYRNInstanceManager.getYRNV8Env(),commonYRNCatalystInstanceImpl.getJavaScriptContextHolder(),mConfig));
        final JavaScriptExecutor jsExecutor =
                factory.create();

        // The module registry and exception handler are the ones the framework instance stored,
        // reused rather than built again.
        NativeModuleRegistry registry = mFrameworkInstance.getNativeModuleRegistry();
        NativeModuleCallExceptionHandler exceptionHandler =
                mFrameworkInstance.getNativeModuleCallExceptionHandler();

        YRNCatalystInstanceImpl.Builder builder = new YRNCatalystInstanceImpl.Builder()
                .setReactQueueConfigurationImpl(queueConfig)
                .setJSExecutor(jsExecutor)
                .setRegistry(registry)
                .setJSBundleLoader(mJSBundleLoader)
                .setCommonYRNCatalystInstanceImpl(commonYRNCatalystInstanceImpl)
                .setNativeModuleCallExceptionHandler(exceptionHandler);
        CatalystInstance catalystInstance = null;
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_START);
        Systrace.beginSection(0L, "createBizCatalystInstance");
        // Build errors are printed and null is returned. The instance stays not created, no
        // listener fires, and a reload may try again.
        try {
            catalystInstance = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            isReloading = false;
            return null;
        } finally {
            Systrace.endSection(0L);
            ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_END);
        }
        if (catalystInstance != null) {
            ReactMarker.logMarker(ReactMarkerConstants.PRE_RUN_JS_BUNDLE_START);
            Systrace.beginSection(0L, "runJSBundle");
            // The business bundle runs before the instance is published and before listeners hear
            // of it.
            catalystInstance.runJSBundle();
            Systrace.endSection(0L);
        }
        // This lock pairs with the synchronized destroy. Either destroy sees mInstanceCreated and
        // tears down, or this block sees needDestroy and schedules the teardown.
        synchronized (this) {
            mCatalystInstance = catalystInstance;
            mInstanceCreated = true;
            if (isNeedDestroy()) {
                // destroy ran while the instance was being built, so it is torn down here, on the
                // UI thread that a catalyst instance is destroyed on.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because a reload between posting and running clears
                        // needDestroy, and its new build must not be destroyed.
                        if (isNeedDestroy()) {
                            destroy(false);
                        }
                    }
                });
                return catalystInstance;
            }
            isReloading = false;
        }
        // Listeners are told only after a successful build that no destroy interrupted.
        notifyListeners();
        return catalystInstance;
    }

    private void notifyListeners() {
        YRNLogUtils.d("YRNInstanceManager", "notifyListeners");
        // The snapshot is taken on the building thread and iterated on the UI thread.
        final OnYRNInstanceListener[] finalListeners =
                mEventListeners.toArray(new OnYRNInstanceListener[mEventListeners.size()]);
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        for (OnYRNInstanceListener listener : finalListeners) {
                            listener.onInstanceInitialized();
                        }
                    }
                });
    }

    public void addYRNBizInstanceListener(OnYRNInstanceListener listener) {
        mEventListeners.add(listener);
    }

    public void removeYRNInstanceEventListener(OnYRNInstanceListener listener) {
        mEventListeners.remove(listener);
    }

}
