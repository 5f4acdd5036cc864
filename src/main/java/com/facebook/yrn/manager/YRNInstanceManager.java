/*
 * Runs one framework React instance and any number of biz instances that depend on it. The
 * constructor creates the queue threads, builds the V8 environment on the JS queue thread, and
 * then posts to the UI queue, where a YRNFrameworkInstance is attached to the given
 * ReactInstanceManager and queued biz instances are created. initBizInstance creates a biz
 * instance at once when mFrameworkInstance already exists, and otherwise parks it in the pending
 * list that the UI step drains. destroyInstance tears down the biz instances and the framework
 * catalyst instance, and destroy does the same and then also frees the V8 environment and the
 * queue threads.
 */
package com.facebook.yrn.manager;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.facebook.infer.annotation.ThreadConfined;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.queue.QueueThreadExceptionHandler;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.yrn.cxx.v8executor.YRNV8Env;
import com.facebook.yrn.manager.utils.YRNLogUtils;

import java.util.ArrayList;
import java.util.List;

public class YRNInstanceManager {

    public static final String TAG = "YRNInstanceManager";

    private ReactInstanceManager mFrameworkReactInstanceManager;
    private YRNFrameworkInstance mFrameworkInstance;

    /**
     * Queue threads made in the constructor. Set to null by releaseV8EnvAndQueues, after which
     * getReactQueueConfiguration returns null.
     */
    private ReactQueueConfigurationImpl mQueueConfig;

    /**
     * Stays null until the JS-queue task in the constructor runs, and is null again after
     * releaseV8EnvAndQueues.
     */
    YRNV8Env mYRNV8Env;

    /**
     * Holds every biz instance returned by initBizInstance, whether it was created at once or left
     * pending, so both destroy paths reach all of them.
     */
    private final List<YRNBizInstance> mBizInstanceList = new ArrayList<>();
    /**
     * Holds biz instances requested before mFrameworkInstance was set. Adding to it and draining
     * it both take mPendingInitLock.
     */
    private final ArrayList<YRNBizInstance> mPendingBizInitList = new ArrayList<>();
    private final Object mPendingInitLock = new Object();

    public YRNInstanceManager(
            @NonNull ReactInstanceManager reactInstanceManager, boolean createReactContext) {
        Assertions.assertCondition(
                reactInstanceManager != null,
                "Framework manager should not be null!");
        YRNLogUtils.d(TAG, "begin init");

        // Exceptions thrown on these queue threads go to YRNNativeExceptionHandler, which hands
        // them to the framework's native module exception handler once one exists.
        mQueueConfig = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), new YRNNativeExceptionHandler());
        if (mQueueConfig != null
                && mQueueConfig.getJSQueueThread() != null
                && mQueueConfig.getUIQueueThread() != null) {

            // The nesting sets the order: the V8 env is created on the JS thread before the UI
            // task that builds the framework instance is even posted. Until that UI task runs,
            // initBizInstance parks new biz instances as pending.
            mQueueConfig.getJSQueueThread().runOnQueue(new Runnable() {
                @Override
                public void run() {
                    YRNLogUtils.d(TAG, "create YRNV8Env");
                    mYRNV8Env = new YRNV8Env();
                    mQueueConfig.getUIQueueThread().runOnQueue(new Runnable() {
                        @Override
                        public void run() {
                            initFrameworkInstance(reactInstanceManager, createReactContext);
                            // This runs after mFrameworkInstance is set, so each pending biz
                            // instance is created against an existing framework instance.
                            initPendingBizList();
                        }
                    });
                }
            });
        } else {
            YRNLogUtils.e(TAG, "queueConfig is null,pls check!");
        }
    }

    /**
     * The two flags are separate, so destroyInstance does not stop a later destroy from running;
     * each method runs at most once.
     */
    private volatile boolean mDestroyed = false;
    private volatile boolean mDestroyedInstance = false;

    @ThreadConfined("UI")
    private void initFrameworkInstance(ReactInstanceManager frameworkReactInstanceManager,
            boolean createReactContext) {
        UiThreadUtil.assertOnUiThread();
        Assertions.assertNotNull(frameworkReactInstanceManager);

        mFrameworkReactInstanceManager = frameworkReactInstanceManager;
        mFrameworkInstance = new YRNFrameworkInstance(this);
        // The framework instance becomes the catalyst builder delegate before any context is
        // created below, so that creation goes through it.
        mFrameworkReactInstanceManager.setCatalystInstanceBuilderDelegate(mFrameworkInstance);

        // Create FrameworkReactContextAsync.
        if (createReactContext) {
            // With false, no context is created here and the caller must start it.
            mFrameworkReactInstanceManager.createReactContextInBackground();
        }
        YRNLogUtils.d(TAG, "initFrameworkInstance");
    }

    @ThreadConfined("UI")
    public YRNBizInstance initBizInstance(@NonNull JSBundleLoader jsBundleLoader,
            @NonNull YRNOptionsConfig config) {
        YRNLogUtils.d(TAG, "initBizInstance");
        UiThreadUtil.assertOnUiThread();

        Assertions.assertCondition(jsBundleLoader != null, "Biz JSBundleLoader should not be null!");
        Assertions.assertCondition(config != null, "Biz Bundle Config should not be null!");

        YRNBizInstance bizInstance = new YRNBizInstance(this, jsBundleLoader, config);

        // YRNFrameworkInstance have Inited,create BizInstance directly.
        if (mFrameworkInstance != null) {
            // The framework instance already exists, so this biz instance is created now instead
            // of waiting in the pending list.
            bizInstance.createInstanceAfterFrameworkReactContextCreate();
            YRNLogUtils.d(TAG, "create biz instance now");
        } else {
            addPendingBizInit(bizInstance);
            YRNLogUtils.d(TAG, "add biz instance create call to pendingList");
        }

        // Added on both paths, so a biz instance that is still pending is also destroyed by
        // destroy or destroyInstance.
        mBizInstanceList.add(bizInstance);
        return bizInstance;
    }

    private void addPendingBizInit(YRNBizInstance call) {
        synchronized (mPendingInitLock) {
            mPendingBizInitList.add(call);
        }
    }

    /**
     * Called once, on the UI queue, from the constructor. The lock is held while each pending
     * instance is created and the list is cleared, so an addPendingBizInit running at the same
     * time waits and is not lost.
     */
    private void initPendingBizList() {
        synchronized (mPendingInitLock) {
            for (YRNBizInstance call : mPendingBizInitList) {
                call.createInstanceAfterFrameworkReactContextCreate();
            }
            mPendingBizInitList.clear();
        }
    }

    /**
     * Must run on the UI thread, and later calls return at once. It drops pending biz instances so
     * they are never created, destroys each biz instance, and posts destruction of the framework
     * catalyst instance with no callback. The V8 env and the queue threads stay alive.
     */
    public void destroyInstance() {
        YRNLogUtils.d(TAG, "YRNInstanceManager.destroyInstance() start");
        UiThreadUtil.assertOnUiThread();
        if (mDestroyedInstance) {
            return;
        }

        mDestroyedInstance = true;
        if (mPendingBizInitList != null) {
            mPendingBizInitList.clear();
        }

        if (mBizInstanceList != null) {
            for (YRNBizInstance bizInstance : mBizInstanceList) {
                bizInstance.destroy(true);
            }
            mBizInstanceList.clear();
        }

        if (mQueueConfig != null) {
            // The framework instance is read when this UI-queue task runs, not when
            // destroyInstance is called; if it is still null then, nothing is destroyed.
            mQueueConfig.getUIQueueThread().runOnQueue(new Runnable() {
                @Override
                public void run() {
                    if (mFrameworkInstance != null
                            && mFrameworkInstance.getYRNCatalystInstanceImpl() != null) {
                        mFrameworkInstance.getYRNCatalystInstanceImpl().destroyInstance(null);
                    }
                    YRNLogUtils.d(TAG, "YRNInstanceManager.destroyInstance() end");
                }
            });
        }
    }

    /**
     * Same teardown as destroyInstance, guarded by its own flag, but the framework catalyst
     * destruction also triggers releaseV8EnvAndQueues. If mQueueConfig is already null, the posted
     * task is skipped and nothing is released.
     */
    public void destroy() {
        YRNLogUtils.d(TAG, "YRNInstanceManager.destroy() start");
        UiThreadUtil.assertOnUiThread();

        if (mDestroyed) {
            return;
        }

        mDestroyed = true;

        // Clear pending call first.
        if (mPendingBizInitList != null) {
            mPendingBizInitList.clear();
        }

        if (mBizInstanceList != null) {
            for (YRNBizInstance bizFramework : mBizInstanceList) {
                bizFramework.destroy(true);
            }
            mBizInstanceList.clear();
        }

        if (mQueueConfig != null) {
            mQueueConfig.getUIQueueThread().runOnQueue(new Runnable() {
                @Override
                public void run() {
                    if (mFrameworkInstance != null
                            && mFrameworkInstance.getYRNCatalystInstanceImpl() != null) {
                        // The V8 env and the queue threads are released in this callback, after
                        // the catalyst instance reports it is destroyed. If there is no catalyst
                        // instance, they are released right away.
                        mFrameworkInstance.getYRNCatalystInstanceImpl().destroyInstance(new Callback() {
                            @Override
                            public void invoke(Object... args) {
                                releaseV8EnvAndQueues();
                            }
                        });
                    } else {
                        releaseV8EnvAndQueues();
                    }
                    YRNLogUtils.d(TAG, "YRNInstanceManager.destroy() end");
                }
            });
        }
    }

    /**
     * Null checks on each field make a second call do nothing once both fields are null.
     */
    private void releaseV8EnvAndQueues() {
        if (mYRNV8Env != null) {
            mYRNV8Env.destroy();
        }

        if (mQueueConfig != null) {
            mQueueConfig.destroy();
        }

        mYRNV8Env = null;
        mQueueConfig = null;
    }

    ReactQueueConfigurationImpl getReactQueueConfiguration() {
        return mQueueConfig;
    }

    /**
     * Returns null before the constructor's JS-queue task has run and after release.
     */
    YRNV8Env getYRNV8Env() {
        return mYRNV8Env;
    }

    ReactInstanceManager getFrameworkReactInstanceManager() {
        return mFrameworkReactInstanceManager;
    }

    YRNFrameworkInstance getFrameworkInstance() {
        return mFrameworkInstance;
    }

    /**
     * Forwards queue thread exceptions to the framework's native module exception handler.
     *
     * @param e the exception raised on a queue thread
     */
    private void onNativeException(Exception e) {
        // A local copy is taken so the null check and the call use the same reference. With no
        // framework instance or handler, the exception is only dropped.
        YRNFrameworkInstance frameworkInstance = mFrameworkInstance;
        if (frameworkInstance != null
                && frameworkInstance.getNativeModuleCallExceptionHandler() != null) {
            frameworkInstance.getNativeModuleCallExceptionHandler().handleException(e);
        }
    }

    private class YRNNativeExceptionHandler implements QueueThreadExceptionHandler {

        @Override
        public void handleException(Exception e) {
            onNativeException(e);
        }
    }
}
