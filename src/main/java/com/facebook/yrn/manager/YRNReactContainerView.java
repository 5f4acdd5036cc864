/*
 * A FrameLayout that hosts one ReactRootView, taken from an optional provider or created by
 * default, and starts a React app in it, either directly or through a biz instance.
 * startReactApplication stores its arguments, starts at once when there is no biz instance or it
 * is already created, and registers mListener on the biz instance once. When the biz instance
 * reports that it is initialized, reCreate replays the stored start, reusing the current root view
 * if it has no manager yet and otherwise swapping in a new one. destroy unregisters, unmounts and
 * removes all views.
 */
package com.facebook.yrn.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.yrn.manager.utils.YRNLogUtils;

public class YRNReactContainerView extends FrameLayout {

    /**
     * A provider may return null, and the default ReactRootView is then used. It must not return
     * the view currently held, or createCustomReactRootView throws.
     */
    public interface OnReactRootViewProvider {
        /**
         * 提供可以替换的RootView容器。
         *
         * @param context Context
         * @return ReactRootView
         */
        ReactRootView getNewView(Context context);
    }

    /**
     * These fields keep the arguments of the last startReactApplication call so that reCreate can
     * replay it.
     */
    @Nullable
    YRNBizInstance mBizInstance;
    ReactInstanceManager mReactInstanceManager;
    String mJSModuleName;
    @Nullable
    Bundle mAppProperties;
    @Nullable
    String mInitialUITemplate;

    private ReactRootView mReactRootView;
    private OnReactRootViewProvider mProvider;

    /**
     * True while mListener is registered on mBizInstance. It stops a second registration and marks
     * when the listener has to be removed.
     */
    private boolean mRegisterListener = false;

    public YRNReactContainerView(@NonNull Context context) {
        this(context, null);
    }

    public YRNReactContainerView(@NonNull Context context,
            OnReactRootViewProvider provider) {
        super(context);
        this.mProvider = provider;
        init();
    }

    private void init() {
        createInnerReactRootView();
    }

    /**
     * Called from init and from reCreate. It adds the new view without removing the old one, so in
     * reCreate both are children until the old one is removed.
     */
    private void createInnerReactRootView() {
        ReactRootView customView = createCustomReactRootView();
        if (customView != null) {
            this.mReactRootView = customView;
        } else {
            this.mReactRootView = createDefaultReactRootView();
        }
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(this.mReactRootView, contentParams);
    }

    private ReactRootView createCustomReactRootView() {
        ReactRootView customView = null;
        if (this.mProvider != null) {
            customView = this.mProvider.getNewView(getContext());
            // Only matters on reCreate, when mReactRootView still holds the previous view; on the
            // first call it is null, so no returned view can match it.
            if (customView != null && customView == this.mReactRootView) {
                throw new IllegalStateException(
                        "This New View Created can not be same with before!");
            }

            YRNLogUtils.d(YRNInstanceManager.TAG, "createCustomReactRootView");
        }
        return customView;
    }

    private ReactRootView createDefaultReactRootView() {
        YRNLogUtils.d(YRNInstanceManager.TAG, "createDefaultReactRootView");
        return new ReactRootView(getContext());
    }

    public ReactRootView getReactRootView() {
        return this.mReactRootView;
    }

    public YRNBizInstance getYRNBizInstance() {
        return this.mBizInstance;
    }

    public void startReactApplication(ReactInstanceManager manager, @Nullable YRNBizInstance yrnBizInstance, String moduleName) {
        startReactApplication(manager, yrnBizInstance, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager manager, @Nullable YRNBizInstance yrnBizInstance, String moduleName, @Nullable Bundle initialProperties) {
        startReactApplication(manager, yrnBizInstance, moduleName, initialProperties, null);
    }

    /**
     * Must be called on the UI thread. If mReactRootView is null (after destroy), the arguments
     * are stored but nothing starts and no listener is registered.
     */
    public void startReactApplication(ReactInstanceManager manager, YRNBizInstance yrnBizInstance, String moduleName, @Nullable Bundle initialProperties, @Nullable String initialUITemplate) {
        UiThreadUtil.assertOnUiThread();
        this.mReactInstanceManager = manager;
        // When the caller switches to a different biz instance, the listener is removed from the
        // old one so that its initialization no longer restarts this view. Passing the same
        // instance keeps the existing registration.
        if (this.mBizInstance != null && this.mBizInstance != yrnBizInstance && mRegisterListener) {
            this.mBizInstance.removeYRNInstanceEventListener(mListener);
            mRegisterListener = false;
        }
        this.mBizInstance = yrnBizInstance;
        this.mJSModuleName = moduleName;
        this.mAppProperties = initialProperties;
        this.mInitialUITemplate = initialUITemplate;
        if (this.mReactRootView != null) {
            YRNBizInstance instance = this.mBizInstance;
            if (instance == null) {
                YRNLogUtils.d(YRNInstanceManager.TAG, "mBizInstance is null,go NO-YRN path");
                customStartReactApplication(manager, moduleName, initialProperties, initialUITemplate);
            } else {
                // A biz instance that is not created yet starts nothing here; the registered
                // listener later calls reCreate, which replays this call.
                if (instance.hasInstanceCreated()) {
                    YRNLogUtils.d(YRNInstanceManager.TAG, "begin startReactApplication");
                    customStartReactApplication(manager, moduleName, initialProperties,
                            initialUITemplate);
                }
                registerListenerOnce(instance);
            }
        }
    }

    private void customStartReactApplication(ReactInstanceManager manager,
            String moduleName,
            @Nullable Bundle initialProperties,
            @Nullable String initialUITemplate) {
        // A null template with null properties uses the two-argument start, and properties without
        // a template use the three-argument one. A non-null template always uses the four-argument
        // form, even when the properties are null.
        if (this.mReactRootView != null) {
            if (initialUITemplate == null) {
                if (initialProperties == null) {
                    this.mReactRootView.startReactApplication(manager, moduleName);
                } else {
                    this.mReactRootView.startReactApplication(manager, moduleName,
                            initialProperties);
                }
            } else {
                this.mReactRootView.startReactApplication(manager, moduleName, initialProperties,
                        initialUITemplate);
            }
        }
    }

    OnYRNInstanceListener mListener = new OnYRNInstanceListener() {
        @Override
        public void onInstanceInitialized() {
            reCreate();
        }
    };

    /**
     * Example: if the app was first started with an uncreated biz instance, the root view has no
     * manager, so the first branch starts it in the same view. If the view was already started, a
     * new root view is created and started, and the old one is then unmounted and removed. The
     * nested call to registerListenerOnce does nothing, because the flag is already set.
     */
    private void reCreate() {
        if (this.mReactRootView != null
                && this.mReactRootView.getReactInstanceManager() == null) {
            startReactApplication(this.mReactInstanceManager, this.mBizInstance,
                    this.mJSModuleName, this.mAppProperties, this.mInitialUITemplate);
        } else {
            ReactRootView oldRootView = this.mReactRootView;
            createInnerReactRootView();

            startReactApplication(this.mReactInstanceManager, this.mBizInstance,
                    this.mJSModuleName, this.mAppProperties, this.mInitialUITemplate);

            // The old view is unmounted and removed only after the new one has been added and
            // started.
            if (oldRootView != null) {
                oldRootView.unmountReactApplication();
                removeView(oldRootView);
            }
        }
    }

    private void registerListenerOnce(YRNBizInstance bizInstance) {
        if (bizInstance != null && !mRegisterListener) {
            bizInstance.addYRNBizInstanceListener(mListener);
            mRegisterListener = true;
        }
    }

    /**
     * After this, mReactRootView is null, so a later startReactApplication stores its arguments
     * but starts nothing.
     */
    public void destroy() {
        if (mBizInstance != null) {
            mBizInstance.removeYRNInstanceEventListener(mListener);
            mRegisterListener = false;
        }

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

        removeAllViews();
        mReactRootView = null;
    }
}
