/*
 * Hosts one React Native page inside a FrameLayout that belongs to an Activity. The constructor
 * turns a router URL into initial props, and reload() swaps in a fresh root view, shows a loading
 * view and fetches a bridge from MiRNBridgeManager. It then loads the JS bundle, and startReact
 * mounts the component on the UI thread. Activity lifecycle reaches onResume, onPause, onStop and
 * onDestroy through activity callbacks on API 29 and up, or through a headless ReportFragment
 * below that; these drive the ReactInstanceManager, the page manager and willAppear, willDisappear
 * and willFullDisappear events. The observable loadingStatus is shared state: it moves from
 * PreLoadingBundle to ApplicationRunning to ComponentMounted or LoadingFailed. Crash handling and
 * the downgrade reload wait on those transitions.
 */
package com.xiaomi.mirn_sdk.view;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.uimanager.SizeMonitoringFrameLayout;
import com.xiaomi.mirn_sdk.MiRNManager;
import com.xiaomi.mirn_sdk.api.DowngradeConfig;
import com.xiaomi.mirn_sdk.bridge.JSBundleLoadListener;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManagerProtocol;
import com.xiaomi.mirn_sdk.bundle.BaseMiRNBundleProvider;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.common.MiRNConstant;
import com.xiaomi.mirn_sdk.context.MiRNLifecycleManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.crash.IMiRNErrorHandler;
import com.xiaomi.mirn_sdk.entity.MiRNContainerLoadingStatus;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsListener;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsObserver;
import com.xiaomi.mirn_sdk.modules.MiRNExceptionManagerModule;
import com.xiaomi.mirn_sdk.stat.MiRNStartTimeTracker;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.statistic.RnLoadTracker;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MainThreadUtil;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements IMiRNErrorHandler, so JS fatal errors, soft errors and native module crashes can be
 * routed to this container, which decides between showing the error view and a downgrade reload.
 */
public class MiRNContainer extends FrameLayout implements IMiRNErrorHandler {

    public static final String TAG = "MiRN_MiRNContainer";
    /**
     * Process-wide counter read and bumped in init(). The first container gets 1 and the next gets
     * 2, and so on. The value goes into the props Bundle under "instance" and into every lifecycle
     * event and stat map.
     */
    private static int gInstanceId = 1;
    @Nullable
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    protected int mInstanceId;
    /**
     * Set only by onDestroyView. The start, resume, pause and stop callbacks stop forwarding once
     * it is true, while the destroy callback forwards regardless.
     */
    private boolean isDestroyed;
    /**
     * Either the router appName or the bundle manager's default app name. Also used to look up the
     * bundle provider when a crash is recorded.
     */
    protected String mBridgeKey;
    /**
     * The router entry. It is the component name passed to startReactApplication and the key for
     * page state changes in MiRNPageManager.
     */
    protected String mModuleName;
    protected MiRNRouterURL url;
    /**
     * Initial props for the JS component: "instance" plus every initial property whose value is a
     * String, Boolean, Integer, Float or Bundle.
     */
    protected Bundle mBundle;
    /**
     * One listener per container, registered with every bridge this container fetches and
     * unregistered on teardown.
     */
    protected MiRNBundleNeedReloadListener mBundleNeedReloadListener;
    protected ReactRootViewContext mReactRootViewContext;
    protected MiRNRCTRootView mReactRootView;
    /**
     * Assigned in the fetch callback and set back to null by the downgrade teardown and by
     * onDestroy, so most methods check it for null before use.
     */
    protected MiRNBridge mCurrentBridge;
    /**
     * Taken from the String prop "uri" in mBundle, or "" when absent; it is sent with lifecycle
     * events and stats.
     */
    protected String mUrl = "";
    /**
     * The Timer owns its own background thread; startRecordFrame and stopRecordFrame replace and
     * cancel it.
     */
    private Timer mTimer;
    private FrameOnBackgroundTimerTask mFrameOnBackgroundTimerTask;
    private View mErrorView;
    private View mLoadingView;
    /**
     * Set when the bundle load succeeds; its installPath is matched against JS stack frames to
     * decide whether a crash came from this page's bundle.
     */
    private BundleInfo mBundleInfo;
    private Activity mActivity;
    /**
     * True between a resume (or a visible onHiddenChanged) and the next pause, hide or stop.
     * startReact reads it to send willAppear after mounting, because a resume that happens before
     * a bridge exists cannot send the event.
     */
    private boolean mIsResumed = false;

    //container状态，默认等待bundle加载
    public MiRNObservableProps<MiRNContainerLoadingStatus> loadingStatus = new MiRNObservableProps<MiRNContainerLoadingStatus>(MiRNContainerLoadingStatus.PreLoadingBundle);

    /**
     * Supplies the loading and error views. When still null, getLoadingView and getErrorView
     * replace it with MiRNContainerDefaultAdapter, so a custom adapter must be set before the
     * first reload runs.
     */
    public MiRNContainerAdapter containerAdapter;

    /**
     * The context must be the host Activity. A null URL only shows the error view: init and
     * lifecycle hookup are skipped, so no bridge is ever fetched. Otherwise init() runs (which
     * already starts the bridge fetch) before the lifecycle callbacks are registered.
     */
    public MiRNContainer(Activity context, MiRNRouterURL url) {
        super(context);
        this.mActivity = context;
        if (url == null) {
            onError(new MiRNError(-4, "页面地址打开异常"));
        } else {
            // The URL keeps only a weak reference, so holding the router URL does not keep the
            // Activity alive.
            url.mCurrentActivityWeakRef = new WeakReference<>(context);
            mBundleNeedReloadListener = new MiRNBundleNeedReloadListener(this);
            this.url = url;
            this.init(url);
            setupLifeEventListener(context);
        }
    }

    private void setupLifeEventListener(Activity activity) {
        // Attach and detach are only logged; teardown is driven by the Activity or fragment
        // callbacks, not by view detachment.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtils.d(TAG, "onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LogUtils.d(TAG, "onViewDetachedFromWindow");
            }
        });

        // Thrown only after the attach listener is added; in that case no lifecycle forwarding is
        // installed.
        if (activity == null) {
            throw new InvalidParameterException("mirn container init param context must be a activity");
        }

        //Android Q 及以上使用 Activity 生命周期回调，低版本通过无界面 Fragment 监听生命周期
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Activity.registerActivityLifecycleCallbacks reports only this Activity's events, so
            // the callbacks need not check which activity they got.
            activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                    // sendRNLifeEventKeyOnStart has an empty body, so start currently sends
                    // nothing to JS.
                    if (!isDestroyed) {
                        sendRNLifeEventKeyOnStart();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    if (!isDestroyed) {
                        onResume();
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    if (!isDestroyed) {
                        onPause();
                    }
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (!isDestroyed) {
                        onStop();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // Forwarded even after onDestroyView set isDestroyed, so the bridge and root
                    // view are still released when the Activity dies.
                    onDestroy();
                }
            });
        } else {
            // Below API 29 a viewless fragment is added to the Activity; the fragment framework
            // then calls its lifecycle methods, which forward to the callback below.
            FragmentManager fragmentManager = activity.getFragmentManager();
            ReportFragment fragment = new ReportFragment();

            fragment.setLifecycleCallback(new LifecycleCallback() {
                public void onStart() {
                    if (!isDestroyed) {
                        sendRNLifeEventKeyOnStart();
                    }
                }

                public void onResume() {
                    if (!isDestroyed) {
                        MiRNContainer.this.onResume();
                    }
                }

                public void onPause() {
                    if (!isDestroyed) {
                        MiRNContainer.this.onPause();
                    }
                }

                public void onStop() {
                    if (!isDestroyed) {
                        MiRNContainer.this.onStop();
                    }
                }

                public void onDestroy() {
                    MiRNContainer.this.onDestroy();
                }

                // Left empty, so hide or show events of the headless fragment are not forwarded; a
                // host that hides the page must call the container's own onHiddenChanged.
                public void onHiddenChanged(boolean hidden) {

                }
            });
            // The fragment is tagged with the URL string. commitAllowingStateLoss lets the add
            // happen even after the Activity saved its state. Because the commit is not run
            // immediately, forwarding starts only when the transaction executes.
            fragmentManager
                    .beginTransaction().add(fragment, url.toString())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Called by hosts that hide or show the page without an Activity pause. It updates mIsResumed,
     * the page state and the JS appear or disappear event, but does not call onHostResume or
     * onHostPause on the instance manager.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            mIsResumed = false;
            MiRNPageManager.getInstance().changePageState(mModuleName, ReactRootViewContext.PageState.BACK);
            sendRNLifeEventKeyOnPause();
        } else {
            mIsResumed = true;
            MiRNPageManager.getInstance().changePageState(mModuleName, ReactRootViewContext.PageState.FRONT);
            sendRNLifeEventKeyOnResume();
        }
    }


    /**
     * Timer.cancel discards the scheduled task too, so stopping the timer alone ends the periodic
     * "show_rn_page" reports.
     */
    protected void stopRecordFrame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Restarts reporting from scratch on every willAppear. Old timer and task are cancelled first
     * so two timers never report at once. With delay 0 the first report fires right away, then
     * once per MiRNConstant.FPS_INTERVAL.
     */
    protected void startRecordFrame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mFrameOnBackgroundTimerTask != null) {
            mFrameOnBackgroundTimerTask.cancel();
            mFrameOnBackgroundTimerTask = null;
        }

        mTimer = new Timer();
        mFrameOnBackgroundTimerTask = new FrameOnBackgroundTimerTask();
        mTimer.schedule(mFrameOnBackgroundTimerTask, 0, MiRNConstant.FPS_INTERVAL);
    }


    /**
     * Runs on the Timer thread, not the UI thread, and reads container fields through
     * getContainerInfoMap on each tick.
     */
    private class FrameOnBackgroundTimerTask extends TimerTask {

        @Override
        public void run() {
            StatManager.reportMiRNEvent("show_rn_page", getContainerInfoMap(null));
        }
    }


    /**
     * Re-points the container at another URL. When the originURL matches the current one and force
     * is false it returns untouched; a different URL, or force true, rebuilds the props and calls
     * reload(). An empty entry shows the error view, with mBridgeKey already overwritten at that
     * point.
     */
    public void reload(MiRNRouterURL uri, boolean force) {
        if (this.url.originURL.equals(uri.originURL) && !force) {
            LogUtils.d(TAG, "abandon reload view with url :" + uri + ", because url is same and not force to reload");
            return;
        }
        LogUtils.d(TAG, "start to reload view origin url is :" + this.url.originURL);
        LogUtils.d(TAG, "start to reload view with url :" + uri.originURL);

        if (!TextUtils.isEmpty(uri.appName)) {
            mBridgeKey = uri.appName;
        } else {
            mBridgeKey = MiRNBundleManager.getInstance().defaultAppName;
        }
        if (TextUtils.isEmpty(uri.entry)) {
            onError(new MiRNError(-1, "moduleName 不能为 null!"));
            return;
        }
        mModuleName = uri.entry;
        url = uri;
        // Unlike init(), the existing mInstanceId is kept, so JS sees the same "instance" value
        // across reloads of one container.
        mBundle = new Bundle();
        mBundle.putInt("instance", mInstanceId);
        // Values of any other type, such as Long or Double, are not copied into the Bundle.
        for (Map.Entry<String, Object> entry : uri.initialProperties.entrySet()) {
            if (entry.getValue() instanceof String) {
                mBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            } else if (entry.getValue() instanceof Boolean) {
                mBundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                mBundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                mBundle.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Bundle) {
                mBundle.putBundle(entry.getKey(), (Bundle) entry.getValue());
            }
        }
        // mBundle was just created, so this branch always runs. mUrl comes from a String initial
        // property named "uri"; when it is missing, getString returns null and the next check
        // turns that into "".
        if (mBundle != null) {
            mUrl = mBundle.getString("uri");
        }
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "";
        }
        reload();
    }


    /**
     * Gives the container the next global instance id, then builds the bridge key, module name and
     * props Bundle the same way reload(uri, force) does, and finally hands off to initial().
     */
    private void init(MiRNRouterURL uri) {
        mInstanceId = gInstanceId++;

        if (!TextUtils.isEmpty(uri.appName)) {
            mBridgeKey = uri.appName;
        } else {
            mBridgeKey = MiRNBundleManager.getInstance().defaultAppName;
        }
        // Returning here skips initial(), so no root view, bridge fetch or double-tap recognizer
        // is set up, and loadingStatus ends as LoadingFailed through onError.
        if (TextUtils.isEmpty(uri.entry)) {
            onError(new MiRNError(-1, "moduleName 不能为 null!"));

            return;
        }
        mModuleName = uri.entry;
        mBundle = new Bundle();
        mBundle.putInt("instance", mInstanceId);
        for (Map.Entry<String, Object> entry : uri.initialProperties.entrySet()) {
            if (entry.getValue() instanceof String) {
                mBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            } else if (entry.getValue() instanceof Boolean) {
                mBundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                mBundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                mBundle.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Bundle) {
                mBundle.putBundle(entry.getKey(), (Bundle) entry.getValue());
            }
        }
        this.initial();
    }

    /**
     * Full rebuild of the page. The old root view is unmounted before it is removed so the React
     * app detaches from it. A new full-size root view gets size and loading observers, the loading
     * view is shown, and a bridge is fetched. Every step after the fetch runs in callbacks.
     */
    protected void reload() {

        LogUtils.d(TAG, "url = " + this.url.toString() + "reload");

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView.removeAllViews();
            this.removeView(mReactRootView);
        }

        mReactRootView = new MiRNRCTRootView(this.getContext());
        this.addView(mReactRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Each size change of the root view becomes a "viewSizeChanged" JS event; sendPageSize
        // drops zero sizes.
        mReactRootView.setOnSizeChangedListener(new SizeMonitoringFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                sendPageSize(w, h);
            }
        });

        // The root view's loading flag drives the container status. True means the app started
        // loading again. False means the component mounted, so status becomes ComponentMounted and
        // the JS preload paused in startReact is resumed.
        mReactRootView.loading.addObserver(new MiRNPropsObserver<Boolean>(new MiRNPropsListener<Boolean>() {
            @Override
            public void onPropsChanged(Boolean newValue, Boolean oldValue, MiRNPropsObserver observer) {
                LogUtils.d(TAG, "loading onPropsChanged: newValue = " + newValue + ",oldValue = " + oldValue);
                if (newValue) {
                    //重新开始加载时，当前在加载失败或加载完成的状态，则进行状态变为runtime，否则状态保持原则
                    if (loadingStatus.getValue() == MiRNContainerLoadingStatus.ComponentMounted || loadingStatus.getValue() == MiRNContainerLoadingStatus.LoadingFailed) {
                        loadingStatus.setValue(MiRNContainerLoadingStatus.ApplicationRunning);
                    }
                } else {
                    // Setting ComponentMounted here can fire observers waiting in
                    // downgradeProcessing or onResume.
                    loadingStatus.setValue(MiRNContainerLoadingStatus.ComponentMounted);

                    if (mCurrentBridge != null) {
                        mCurrentBridge.resumeJSBundlePreLoad();
                    }

                    MiRNStartTimeTracker.getInstance().pageDIDMounted();
                }

                // The loading view follows the flag: visible while loading, invisible otherwise.
                // Before onRNLoading creates the view there is nothing to toggle.
                if (mLoadingView == null) {
                    return;
                }
                if (!newValue) {
                    mLoadingView.setVisibility(INVISIBLE);
                } else {
                    mLoadingView.setVisibility(VISIBLE);
                }
            }
        }));

        //先加载loading图，再加载
        onRNLoading();
        // The page context is built now but registered with MiRNPageManager only once a bridge has
        // been fetched.
        mReactRootViewContext = new ReactRootViewContext(mModuleName, mBridgeKey, mReactRootView);
        // On fetch, the bridge is bound to this Activity, given the reload listener and used to
        // load this URL's bundle. A fetch failure goes straight to the error view.
        MiRNBridgeManager.getInstance().fetchBridge(this.url, MiRNBridgeManagerProtocol.FetchType.Default, new MiRNBridgeManagerProtocol.MiRNBridgeFetchHandle() {
            @Override
            public void onFetch(MiRNBridge bridge) {
                LogUtils.d(TAG, "initMiRNContainer fetch bridge get:" + bridge);
                MiRNBridgeManager.getInstance().applyBridgeToActivity(bridge, mActivity, MiRNContainer.this);
                mCurrentBridge = bridge;

                mCurrentBridge.registerBundleNeedReloadListener(mBundleNeedReloadListener);

                MiRNPageManager.getInstance().addPage(mReactRootViewContext);

                HashMap<String, BundleInfo> arrayMap = bridge.getBundles();
                // Iterates a snapshot copy of the bridge's bundle map for logging, not the map
                // itself.
                CopyOnWriteArraySet<Map.Entry<String, BundleInfo>> entries = new CopyOnWriteArraySet<>(arrayMap.entrySet());
                for (Map.Entry<String, BundleInfo> entry : entries) {
                    LogUtils.d(TAG, "bridge:" + bridge + ", loaded module = " + entry.getKey() + ",bundleInfo = " + entry.getValue().toString());
                }
                LogUtils.d(TAG, "bridge 需要加载JS包：" + url.module);

                // Load success sets ApplicationRunning, keeps the BundleInfo for crash matching
                // and mounts on the UI thread. Load failure sets LoadingFailed before posting the
                // error view.
                bridge.load(MiRNContainer.this.url, new JSBundleLoadListener() {
                    @Override
                    public void onSuccess(final BundleInfo bundleInfo) {

                        LogUtils.d(TAG, "preload_onInitialized_load_onSuccess");
                        loadingStatus.setValue(MiRNContainerLoadingStatus.ApplicationRunning);
                        mBundleInfo = bundleInfo;

                        MainThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = MiRNLifecycleManager.getInstance().getCurrentActivity();
                                // When this Activity is the current one, the instance manager is
                                // resumed with it. Otherwise the instance manager is resumed with
                                // this Activity only when neither the lifecycle manager nor the
                                // React context has any current activity; if another activity is
                                // current, its host state is left as is.
                                if (mActivity == currentActivity) {
                                    bridge.getReactInstanceManager().onHostResume(mActivity);
                                } else {
                                    ReactInstanceManager reactInstanceManager = bridge.getReactInstanceManager();
                                    ReactContext reactContext = bridge.getReactContext();

                                    if (MiRNLifecycleManager.getInstance().getCurrentActivity() == null) {
                                        if (reactContext != null && reactContext.getCurrentActivity() == null) {
                                            LogUtils.i(TAG, "reload, before startReact,need invoke onHostResume, mIsResumed = " + mIsResumed + ",module:" + mModuleName);
                                            reactInstanceManager.onHostResume(mActivity);
                                        }
                                    }
                                }

                                // startReact posts to the UI thread again, so it may also be
                                // called from other threads.
                                startReact();
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        LogUtils.d(TAG, "preload_onInitialized_load_onFailed:" + errorMsg);
                        loadingStatus.setValue(MiRNContainerLoadingStatus.LoadingFailed);

                        MainThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(new MiRNError(errorCode, errorMsg));
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.e(TAG, "fetch bridge get error :" + errorMsg);
                onError(new MiRNError(errorCode, errorMsg));
            }
        });
    }

    /**
     * 初始化操作
     */
    private void initial() {
        // Runs once per container from init(): creates the double-tap recognizer, makes the
        // container fill its parent, derives mUrl and starts the first load.
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // init() always builds mBundle before calling here, so mUrl is read from the "uri" prop or
        // becomes "".
        if (mBundle != null) {
            mUrl = mBundle.getString("uri");
        }
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "";
        }

        reload();
    }

    /**
     * Mounts the component on the UI thread. JS bundle preloading on the bridge is paused until
     * the loading observer sees the mount finish. A null bridge or any exception goes to the error
     * view. onRNLoadFinished runs in every case, and willAppear is resent when the host was
     * already resumed.
     */
    protected void startReact() {
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "start react application: " + mModuleName);

                if (mCurrentBridge != null) {
                    mCurrentBridge.pauseJSBundlePreload();
                }
                StatManager.reportMiRNEvent("enter_rn_page", getContainerInfoMap(null));
                try {
                    LogUtils.d(TAG, "startReactApplication with rootView: " + mReactRootView + ", currentBridge.getReactInstanceManager: " + mCurrentBridge.getReactInstanceManager() + "," + mCurrentBridge);
                    if (mCurrentBridge != null) {
                        MiRNStartTimeTracker.getInstance().reactApplicationWillStart();
                        mReactRootView.startReactApplication(mCurrentBridge.getReactInstanceManager(), mModuleName, mBundle);
                        MiRNStartTimeTracker.getInstance().reactApplicationDIDStart();

                        // Pairs with markMiRNContainerDestroyed in the downgrade teardown and in
                        // onDestroy.
                        mCurrentBridge.markMiRNContainerCreated();
                    } else {
                        onError(new MiRNError(-3, "current bridge was null"));
                        LogUtils.e(TAG, "MiRN Container current bridge was nul, please check bridge was init correct?");
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "startReactApplication exception : " + e.toString());
                    e.printStackTrace();
                    onError(new MiRNError(-1, "start react application get an exception : " + e.toString()));
                }
                // Runs after both the success and the failure path, so the root view is made
                // visible either way.
                onRNLoadFinished();

                // Covers a resume that arrived before a bridge existed: sendRNLifeEventKeyOnResume
                // did nothing then, so JS gets willAppear and the frame timer starts here.
                if (mIsResumed) {
                    sendRNLifeEventKeyOnResume();
                }
            }
        });
    }

    /**
     * One-shot flag. It is set on the first call of downgradeProcessing and never cleared here, so
     * that method downgrades at most once per container; the onResume path calls
     * doDownGradeProcessing directly and does not touch it.
     */
    private boolean hasDowngradeProcess = false;

    /**
     * Returns false only when a downgrade was already started. If a load is in progress
     * (ApplicationRunning or PreLoadingBundle), it waits for the next status change and downgrades
     * only if that change is LoadingFailed. A delayed UI task forces LoadingFailed if the status
     * has still not moved. Otherwise it downgrades at once.
     */
    private boolean downgradeProcessing(final MiRNError error) {

        if (hasDowngradeProcess) {
            LogUtils.d(TAG, "downgrade already executed, error page should show");
            return false;
        }

        hasDowngradeProcess = true;
        if (loadingStatus.getValue() == MiRNContainerLoadingStatus.ApplicationRunning || loadingStatus.getValue() == MiRNContainerLoadingStatus.PreLoadingBundle) {
            LogUtils.d(TAG, "downgrade processing: 当前RN加载进程执行中，等待结束后重试");

            loadingStatus.addObserver(new MiRNPropsObserver<>(new MiRNPropsListener<MiRNContainerLoadingStatus>() {
                @Override
                public void onPropsChanged(MiRNContainerLoadingStatus newValue, MiRNContainerLoadingStatus oldValue, MiRNPropsObserver observer) {
                    LogUtils.d(TAG, "downgrade processing: 上一个RN执行结束，进行降级重试, new status=" + newValue);
                    // The observer removes itself on the first change, so a change to
                    // ComponentMounted ends the wait without any downgrade.
                    observer.invalidListener();
                    if (newValue == MiRNContainerLoadingStatus.LoadingFailed) {
                        doDownGradeProcessing(error);
                    }
                }
            }));

            //延时1秒后状态没有改变，主动触发降级
            MainThreadUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "downgrade processing: 1秒后状态没有改变，主动触发降级");


                    // Forcing LoadingFailed here fires the observer registered above, which then
                    // runs the downgrade with the original error.
                    if (loadingStatus.getValue() == MiRNContainerLoadingStatus.ApplicationRunning || loadingStatus.getValue() == MiRNContainerLoadingStatus.PreLoadingBundle) {
                        loadingStatus.setValue(MiRNContainerLoadingStatus.LoadingFailed);
                    }
                }
            }, 1000);

        } else {
            doDownGradeProcessing(error);
            return true;
        }


        return true;
    }

    /**
     * Reports the downgrade start with the error code and message when an error is given. It marks
     * the loaded bundle invalid only when both a BundleInfo and an error exist, so the onResume
     * path, which passes null, marks nothing. On the UI thread it then detaches from the current
     * bridge and calls reload(), which fetches a bridge anew.
     */
    private void doDownGradeProcessing(MiRNError error) {
        HashMap<String, Object> params = new HashMap<>();
        if (error != null) {
            params.put("errorCode", error.code);
            params.put("errorMessage", error.getMessage());
        }
        StatManager.reportMiRNEvent("mirn_downgrade_reload_start", params);

        LogUtils.d(TAG, "downgrade processing: 开始进行降级重试:" + error);

        if (mBundleInfo != null && error != null) {
            LogUtils.d(TAG, "downgrade processing: 标记BundleInfo为异常:" + mBundleInfo);
            MiRNBundleManager.getInstance().markBundleInvalidForCrash(mBundleInfo, error);
        }
        LogUtils.d(TAG, "downgrade processing: 准备重新初始化");
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mReactRootView != null) {
                    LogUtils.d(TAG, "downgrade processing: remove current reactRootView");
                    // Removing the view here leaves reload() to unmount it, since mReactRootView
                    // still points at it.
                    removeView(mReactRootView);
                }
                if (mCurrentBridge != null) {
                    mCurrentBridge.unregisterBundleNeedReloadListener(mBundleNeedReloadListener);
                    // The bridge is released before reload() so that the fetch callback installs a
                    // fresh one and registers the reload listener again.
                    mCurrentBridge.markMiRNContainerDestroyed();
                    mCurrentBridge = null;
                }

                reload();
            }
        });
    }

    /**
     * bundle 更新后重新加载：若最近 2 秒内没有 RN 模块加载输出则立即重新加载，否则 2 秒后再试，最多尝试 tryCount 次。
     */
    private void reloadIfRNModuleLoaded(final int tryCount) {
        // Worked trace for tryCount 3: it checks now, then about 2000 later with 2, then about
        // 4000 later with 1. If markers are still recent on that third check, it schedules a call
        // with 0, which returns without reloading.
        if (tryCount <= 0) {
            return;
        }
        // The last RN marker time is compared with System.currentTimeMillis(). A marker 1500 ago
        // schedules a retry; one 2500 ago reloads at once.
        if (System.currentTimeMillis() - RnLoadTracker.sLastReactMarkerOutput > 2000) {
            this.reload();
        } else {
            MainThreadUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reloadIfRNModuleLoaded(tryCount - 1);
                }
            }, 2000);
        }
    }

    /****************************************************** RN Handle **************************************************/
    /**
     * 处理 RN 发送过来的崩溃
     */
    @Override
    public boolean handleRNFatalException(String msg, ReadableArray data, int exceptionId, MiRNBridgeManager.BridgeAndActivityHolder bridge) {
        LogUtils.e(TAG, "Fata Error occurred, " + msg + ", " + data);
        if (mModuleName == null || data == null || data.size() == 0) {
            onError(new MiRNError(-1, msg));
            return true;
        }

        if (url.isDebugMode) {
            return false;
        }

        boolean hitBundle = false;
        for (int i = 0; i < data.size(); i++) {
            // Each stack entry is read as a map with a "file" string. Frames without one are
            // skipped, and a hit needs exact equality with the bundle's installPath.
            String filePath = data.getMap(i).getString("file");
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            if (mBundleInfo != null && mBundleInfo.installPath.equals(filePath)) {
                hitBundle = true;

                break;
            }
        }

        if (hitBundle) {
            // The stack text serves both as the stored error reason and as the key for
            // getFixedCrashCount in matchDowngradeConfig.
            String reason = MiRNExceptionManagerModule.stackTraceToString(msg, data);
            // The error is added before the threshold check, so the crash being handled counts
            // toward the limits.
            mBundleInfo.addError(System.currentTimeMillis(), reason);
            mBundleInfo.hasError = true;
            if (matchDowngradeConfig(reason, mBundleInfo, MiRNBundleManager.getInstance().mDowngradeConfig)) {
                mBundleInfo.revoke = true;
            } else {
                LogUtils.d(TAG, "matchDowngrade is false");
            }

            // The updated BundleInfo is persisted through the provider registered under
            // mBridgeKey; without a provider the change stays in memory only.
            BaseMiRNBundleProvider provider = MiRNBundleManager.getInstance().getBundleProviderHashMap().get(mBridgeKey);
            if (provider != null) {
                provider.saveBundleInfo(mBundleInfo);
            }
            if (MiRNBundleManager.getInstance().needDowngrade) {
                // Returns true even when the downgrade was already used, so a second crash from
                // the same bundle shows nothing further.
                if (!downgradeProcessing(new MiRNError(-1, msg))) {
                    LogUtils.d(TAG, "downgrade already executed but also has error,should show error page");
                    LogUtils.d(TAG, "暂时不显示错误页面");
                }
                return true;
            }
            LogUtils.d(TAG, "needDowngrade is false");
            // With downgrade disabled, the crash is recorded but false is returned, leaving the
            // error to whoever called this handler.
            return false;
        } else {
            //不是当前视图的bundle导致的异常，直接显示错误页面
            MainThreadUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onError(new MiRNError(-1, msg));
                }
            });
            return true;
        }
    }

    /**
     * Decides whether the bundle should be revoked. A null BundleInfo gives false and a null
     * config gives true. Otherwise any single threshold reached is enough: with a dailyCrashCount
     * of 3 and 3 crashes recorded today, it returns true whatever the other counts are.
     */
    private boolean matchDowngradeConfig(String reason, BundleInfo bundleInfo, DowngradeConfig downgradeConfig) {

        if (bundleInfo == null) {
            return false;
        }
        if (downgradeConfig == null) {
            return true;
        }

        if (bundleInfo.getDailyCrashCount() >= downgradeConfig.dailyCrashCount) {
            return true;
        }

        if (bundleInfo.getFixedCrashCount(reason) >= downgradeConfig.fixedCrashCount) {
            return true;
        }

        if (bundleInfo.getCrashCountInFiveMinute() >= downgradeConfig.crashCountInFiveMinute) {
            return true;
        }
        return false;
    }

    /**
     * 处理 RN 发送过来的软异常
     */
    @Override
    public boolean handleRNSoftException(String msg, ReadableArray data, int exceptionId, MiRNBridgeManager.BridgeAndActivityHolder bridge) {
        if (MiRNBundleManager.getInstance().isHandleSoftException) {
            handleRNFatalException(msg, data, exceptionId, bridge);
            return true;
        }
        LogUtils.d(TAG, "handleRNSoftException isHandleSoftException is false");

        return false;
    }


    /**
     * 处理 RN 原生模块所发生的崩溃
     */
    @Override
    public boolean handleRNNativeCrash(android.app.Activity activity, BundleInfo bundleInfo, Exception exception, HashMap<String, Object> commonParams) {
        onError(new MiRNError(-1, "页面出错"));
        return true;
    }

    /****************************************************** Error And loading Handle **************************************************/
    /**
     * 页面开始加载
     */
    private void onRNLoading() {
        loadingStatus.setValue(MiRNContainerLoadingStatus.PreLoadingBundle);
        if (mLoadingView == null) {
            mLoadingView = getLoadingView();
            this.addView(mLoadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(VISIBLE);
        mReactRootView.setVisibility(INVISIBLE);
    }

    /**
     * 页面加载完成
     */
    private void onRNLoadFinished() {
        // Hides the loading view only when the root view is no longer loading; otherwise the
        // loading observer hides it later. Before the first layout the measured size is 0 and
        // sendPageSize drops it, leaving the size listener to report later.
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mReactRootView != null) {
                    if (!mReactRootView.loading.getValue()) {
                        mLoadingView.setVisibility(INVISIBLE);
                    }
                    mReactRootView.setVisibility(VISIBLE);
                    sendPageSize(mReactRootView.getMeasuredWidth(), mReactRootView.getMeasuredHeight());
                }

            }
        });
    }

    /**
     * 页面出错
     *
     * @param error
     */
    private void onError(MiRNError error) {
        LogUtils.d(TAG, "onError = " + error);
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingStatus.setValue(MiRNContainerLoadingStatus.LoadingFailed);

                MiRNStartTimeTracker.getInstance().pageLoadError();

                if (mErrorView == null) {
                    mErrorView = getErrorView(error);
                    MiRNContainer.this.addView(mErrorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }

                mErrorView.setVisibility(VISIBLE);

                if (mReactRootView != null) {
                    mReactRootView.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /****************************************************** Life Circle **************************************************/
    public void onResume() {
        // Resumes the instance manager with this Activity, rebinds the bridge to it, marks the
        // page FRONT, registers it and sends willAppear. If the bridge reports an Error status and
        // reloading on resume is enabled, it downgrades now or once the current load settles.
        mIsResumed = true;

        if (mCurrentBridge != null && mCurrentBridge.getReactInstanceManager() != null && getContext() != null) {
            try {
                LogUtils.d(TAG, "MiRNContainer onResume, toggle with current bridge");
                mCurrentBridge.getReactInstanceManager().onHostResume(mActivity);
                MiRNBridgeManager.getInstance().applyBridgeToActivity(mCurrentBridge, mActivity, this);
            } catch (Exception e) {
                LogUtils.e(TAG, "MiRNContainer resumed, but set currentPage to ReactBridge failed");
                e.printStackTrace();
            }
        } else {
            LogUtils.e(TAG, "MiRNContainer resumed, but currentBridge or instance manager got null");
        }
        MiRNPageManager.getInstance().changePageState(mModuleName, ReactRootViewContext.PageState.FRONT);
        // Called on every resume, so the page context is registered again after a pause or after
        // onDestroyView removed it.
        MiRNPageManager.getInstance().addPage(mReactRootViewContext);
        this.sendRNLifeEventKeyOnResume();

        if (mCurrentBridge != null) {
            if (mCurrentBridge.status.getValue() == MiRNBridgeManagerProtocol.BridgeStatus.Error) {
                if (MiRNBridgeManager.getInstance().isReloadErrorBridgeOnViewResume()) {

                    if (loadingStatus.getValue() == MiRNContainerLoadingStatus.ApplicationRunning || loadingStatus.getValue() == MiRNContainerLoadingStatus.PreLoadingBundle) {
                        LogUtils.d(TAG, "downgrade processing: 当前RN加载进程执行中，等待结束后重试");
                        // Unlike the observer in downgradeProcessing, this one stays attached
                        // through intermediate changes and fires only on ComponentMounted or
                        // LoadingFailed.
                        loadingStatus.addObserver(new MiRNPropsObserver<>(new MiRNPropsListener<MiRNContainerLoadingStatus>() {
                            @Override
                            public void onPropsChanged(MiRNContainerLoadingStatus newValue, MiRNContainerLoadingStatus oldValue, MiRNPropsObserver observer) {
                                LogUtils.d(TAG, "downgrade processing: 上一个RN执行结束，进行降级重试");
                                if (newValue == MiRNContainerLoadingStatus.ComponentMounted || newValue == MiRNContainerLoadingStatus.LoadingFailed) {
                                    observer.invalidListener();
                                    doDownGradeProcessing(null);
                                }
                            }
                        }));
                    } else {
                        doDownGradeProcessing(null);
                    }
                }
            }
        }
    }

    /**
     * Pauses the instance manager only when its React context's current activity is this Activity;
     * when another activity is current, the host pause is skipped. The page is still marked BACK
     * and willDisappear is still sent.
     */
    public void onPause() {
        mIsResumed = false;
        if (mCurrentBridge != null && mCurrentBridge.getReactInstanceManager() != null && mActivity != null) {
            if (mCurrentBridge.getReactInstanceManager().getCurrentReactContext() != null && mCurrentBridge.getReactInstanceManager().getCurrentReactContext().getCurrentActivity() == mActivity) {
                try {
                    LogUtils.e(TAG, "MiRNContainer onPause, toggle with current bridge");
                    mCurrentBridge.getReactInstanceManager().onHostPause(mActivity);
                } catch (Exception e) {
                    LogUtils.e(TAG, "MiRNContainer resumed, but set currentPage to ReactBridge failed");
                    e.printStackTrace();
                }
            } else {
                LogUtils.e(TAG, "MiRNContainer onPause, but react bridge not exist current activity");
            }
        } else {
            LogUtils.e(TAG, "MiRNContainer onPause, but currentBridge or instance manager got nil");
        }

        MiRNPageManager.getInstance().changePageState(mModuleName, ReactRootViewContext.PageState.BACK);

        this.sendRNLifeEventKeyOnPause();
    }

    /**
     * Returns true whenever an instance manager exists, handing the back press to React Native;
     * false lets the host handle it.
     */
    public boolean onBackPressed() {
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Developer keys work only in debug mode with a bridge present: the menu key opens the dev
     * options dialog, and a double tap of R on the focused view reloads the JS.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getReactInstanceManager() == null || !url.isDebugMode) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getReactInstanceManager().showDevOptionsDialog();
            return true;
        } else if (Assertions.assertNotNull(mDoubleTapReloadRecognizer).didDoubleTapR(keyCode, mActivity.getCurrentFocus())) {
            getReactInstanceManager().getDevSupportManager().handleReloadJS();
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when an instance manager received the intent.
     */
    public boolean onNewIntent(Intent intent) {
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    /**
     * Null before the first bridge fetch completes, during a downgrade teardown and after
     * onDestroy.
     */
    public ReactInstanceManager getReactInstanceManager() {

        if (mCurrentBridge != null) {
            return mCurrentBridge.getReactInstanceManager();
        }
        return null;
    }

    /**
     * Only sends willFullDisappear; pausing the instance manager is left to onPause.
     */
    private void onStop() {
        mIsResumed = false;

        this.sendRNLifeEventKeyOnStop();
    }

    /**
     * Detaches this page while keeping the bridge: it blocks further lifecycle forwarding, stops
     * the timer, drops the page registration and decrements the bridge's container count when
     * positive. It unmounts the app but does not call onHostDestroy or clear mCurrentBridge.
     */
    public void onDestroyView() {
        LogUtils.d(TAG, "MiRNContainer onDestroyView");
        isDestroyed = true;
        stopRecordFrame();
        if (mCurrentBridge != null) {
            mCurrentBridge.unregisterBundleNeedReloadListener(mBundleNeedReloadListener);
        }

        if (mReactRootViewContext != null) {
            MiRNPageManager.getInstance().remove(mReactRootViewContext);
            if (mCurrentBridge != null && mCurrentBridge.mrnContainerCount > 0) {
                mCurrentBridge.mrnContainerCount--;
            }
        }

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

    }

    /**
     * Full teardown when the Activity is destroyed. getContext() is the Activity given to the
     * constructor, which is why the cast holds. If a call inside the try throws, mCurrentBridge is
     * left set. After this, getReactInstanceManager returns null.
     */
    protected void onDestroy() {
        stopRecordFrame();
        if (mCurrentBridge != null && mCurrentBridge.getReactInstanceManager() != null && getContext() != null) {
            try {
                LogUtils.e(TAG, "MiRNContainer onDestroy, toggle with current bridge");
                mCurrentBridge.getReactInstanceManager().onHostDestroy((android.app.Activity) getContext());
                mCurrentBridge.unregisterBundleNeedReloadListener(mBundleNeedReloadListener);
                mCurrentBridge.markMiRNContainerDestroyed();
                mCurrentBridge = null;
            } catch (Exception e) {
                LogUtils.e(TAG, "MiRNContainer resumed, but set currentPage to ReactBridge failed");
                e.printStackTrace();
            }
        } else {
            LogUtils.e(TAG, "MiRNContainer onDestroy, but currentBridge or instance manager got nil");
        }

        if (mReactRootViewContext != null) {
            MiRNPageManager.getInstance().remove(mReactRootViewContext);
            mReactRootViewContext = null;
        }

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    /****************************************************** Send Event to RN **************************************************/
    void sendPageSize(int width, int height) {
        // Skips any zero dimension, such as measured sizes taken before the first layout.
        if (width == 0 || height == 0) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Both sizes are sent as strings, for example a height of 1920 becomes "1920".
        params.put("height", String.valueOf(height));
        params.put("width", String.valueOf(width));

        if (mCurrentBridge != null) {
            MiRNManager.getInstance().sendJsEvent(mCurrentBridge, "viewSizeChanged", params);
        }
    }

    /**
     * Called once per container by onRNLoading, so the adapter sees the router URL in effect at
     * the first load.
     */
    protected View getLoadingView() {
        if (containerAdapter == null) {
            containerAdapter = new MiRNContainerDefaultAdapter();
        }
        return containerAdapter.customLoadingView(this.getContext(), url);
    }

    protected View getErrorView(MiRNError error) {
        if (containerAdapter == null) {
            containerAdapter = new MiRNContainerDefaultAdapter();
        }
        return containerAdapter.customErrorView(this.getContext(), error, url);
    }

    /**
     * Static and holding only a weak reference, so a bridge that keeps this listener does not keep
     * the container alive. A bundle update starts reloadIfRNModuleLoaded with 3 tries.
     */
    protected static class MiRNBundleNeedReloadListener implements MiRNBridge.MiRNBundleNeedReloadListener {

        private final WeakReference<MiRNContainer> containerWeakReference;

        public MiRNBundleNeedReloadListener(MiRNContainer mirnContainer) {
            this.containerWeakReference = new WeakReference<>(mirnContainer);
        }

        @Override
        public void onLoadedBundleNeedReload() {
            if (containerWeakReference.get() != null) {
                MiRNContainer mirnContainer = containerWeakReference.get();
                LogUtils.d(TAG, "Custom Reload RN Start For Bundle Update");
                mirnContainer.reloadIfRNModuleLoaded(3);
            }
        }
    }

    /************************************************ Event Statistics ********************************************************/
    private HashMap<String, Object> getContainerInfoMap(HashMap<String, Object> map) {
        // Base statistics for this container. Entries in the caller's map are added last and
        // override keys of the same name. The result passes through StatManager.createStatData
        // with the application context. mBundle is dereferenced, so this relies on init() having
        // built it.
        HashMap<String, Object> params = new HashMap<>();
        if (mCurrentBridge != null) {
            params.put("isRNDebug", mCurrentBridge.isRNDebug());
        }
        params.put("bridgeKey", mBridgeKey);
        params.put("instance", String.valueOf(mInstanceId));
        params.put("componentName", mModuleName);
        params.put("url", mUrl);
        params.put("bundle", mBundle.toString());
        if (map != null) {
            params.putAll(map);
        }

        return StatManager.createStatData(getContext().getApplicationContext(), params);
    }

    /**
     * Wraps a single key and value pair into the extra map of the main overload.
     */
    private HashMap<String, Object> getContainerInfoMap(String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);

        return getContainerInfoMap(params);
    }

    public MiRNBridge getmCurrentBridge() {
        return mCurrentBridge;
    }

    /**
     * Sends willAppear and restarts the frame report timer; with no bridge nothing happens, which
     * startReact makes up for later.
     */
    public void sendRNLifeEventKeyOnResume() {
        if (mCurrentBridge != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("instance", String.valueOf(mInstanceId));
            param.put("url", mUrl);

            MiRNManager.getInstance().sendJsEvent(mCurrentBridge, "willAppear", param);

            startRecordFrame();
        }
    }

    /**
     * Sends willDisappear and stops the frame report timer; with no bridge the timer is left
     * untouched.
     */
    public void sendRNLifeEventKeyOnPause() {
        if (mCurrentBridge != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("instance", String.valueOf(mInstanceId));
            param.put("url", mUrl);

            MiRNManager.getInstance().sendJsEvent(mCurrentBridge, "willDisappear", param);
            stopRecordFrame();
        }
    }

    /**
     * Intentionally empty: start events are forwarded here from both lifecycle paths but nothing
     * is sent to JS.
     */
    public void sendRNLifeEventKeyOnStart() {
    }

    /**
     * willFullDisappear does not stop the frame timer; that happens on pause or hide.
     */
    public void sendRNLifeEventKeyOnStop() {
        if (mCurrentBridge != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("instance", String.valueOf(mInstanceId));
            param.put("url", mUrl);

            MiRNManager.getInstance().sendJsEvent(mCurrentBridge, "willFullDisappear", param);
        }
    }

    /**
     * Contract between ReportFragment and the container on devices below API 29.
     */
    public static interface LifecycleCallback {
        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onHiddenChanged(boolean hidden);
    }

    /**
     * Public static with the default constructor, so the fragment framework can recreate it. A
     * recreated instance has no callback set, which is why every forward checks for null. Each
     * method calls super first and then forwards to the callback.
     */
    public static class ReportFragment extends Fragment {

        private LifecycleCallback mLifecycleCallback;

        public void setLifecycleCallback(final LifecycleCallback mLifecycleCallback) {
            this.mLifecycleCallback = mLifecycleCallback;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onStart();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);

            if (mLifecycleCallback != null) {
                mLifecycleCallback.onHiddenChanged(hidden);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onPause();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onStop();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onDestroy();
            }
        }
    }
}
