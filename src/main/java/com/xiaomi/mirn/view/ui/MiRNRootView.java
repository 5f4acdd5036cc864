/*
 * Hosts a React Native screen for one app name and module inside a FrameLayout, or shows a
 * provider-supplied downgrade view instead when the app config does not enable RN. Construction
 * reads the config and the shared dispatcher, builds the loading/retry overlay and a
 * YRNReactContainerView, registers for update broadcasts and asks the dispatcher to load the
 * bundle, with this view as the IMiRNLoadCallback. On success, rendering is posted to the main
 * thread: it fetches the common instance, starts the React application, and swaps the overlay for
 * the React view once content appears. Retry, update broadcasts and onDestroy all tear down
 * through destroyOldViewAndInstance, which releases the container and decrements the dispatcher's
 * module count. Once a downgrade view exists, the load and render entry points return early.
 */
package com.xiaomi.mirn.view.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.yrn.manager.YRNReactContainerView;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.cast.MiRNLocalBroadcast;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.api.outer.IMiRNContainerProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNLoadingRetryViewProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNReactRootViewProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.view.helper.MiRNAssertHelper;

import java.lang.ref.WeakReference;

/**
 * 用于承载MiRN View的ContainerView
 */
@SuppressLint("ViewConstructor")
public class MiRNRootView extends FrameLayout implements IMiRNLoadCallback {
    /**
     * Log tag shared by every log line in this class and its receiver.
     */
    private static final String TAG = "MIRN_YRNV3_SDK";
    //数据成员
    //所属appName
    protected final String mAppName;
    //所属module
    protected final String mModule;

    /**
     * Set only at the end of a successful start in the posted render block, and cleared by
     * destroyOldViewAndInstance; while it is null, getReactInstanceManager returns null,
     * onBackPress does not reach React, and meetErrorNeedReload falls back to a full loadBundle.
     */
    private MiRNCommonInstanceInfo mCommonInstanceInfo;
    /**
     * Assigned only on the split-bundle render path, so in single-bundle or devIpMode it stays
     * null, and it is handed back to the dispatcher when the module count is decremented.
     */
    MiRNBizInstanceInfo mBizInstanceInfo;
    //是否单包，来自配置
    protected boolean mIsSingleFullBundle = false;

    //启动时间
    long mLoadStartTime;
    //启动传参
    protected final Bundle mBundle;
    /**
     * Held weakly so this view does not keep the activity alive; after the first render it is
     * passed to onHostResume so the instance manager is attached to this activity.
     */
    protected final WeakReference<Activity> mActivityRef;

    //UI数据成员
    //主线程Handler
    protected Handler mMainHandler;

    /**
     * Taken from MiRNViewManager in initConfig; if the manager was never initialised this is null,
     * and then loadBundle does nothing and rendering returns early.
     */
    private IMiRNLibraryDispatcher mDispatcher;

    /**
     * Optional factory passed to YRNReactContainerView; when null the container is built with its
     * default constructor, and destroyOldViewAndInstance skips the provider's destroy call.
     */
    private IMiRNReactRootViewProvider mReactRootViewProvider;

    //广播
    private final UpdateBroadcastReceiver mReceiver = new UpdateBroadcastReceiver();

    /**
     * mMiRNAppConfig中包含是否开启RN，单包还是分包
     */
    protected MiRNAppConfig mConfig;

    //RN的View和降级的View
    protected YRNReactContainerView mReactRootView;
    /**
     * A non-null value is the downgrade marker that checkDowngradeView tests, so setting it blocks
     * every later load and render.
     */
    protected View mDowngradeView;

    //Loading和Retry的View，接入方自定义
    protected IMiRNLoadingRetryViewProvider mLoadingOrRetryViewProvider;
    /**
     * Provider's overlay view, added above the content; it stays null when the provider or its
     * view is missing, and then the show/dismiss helpers are the only calls that still run.
     */
    protected View mLoadingOrRetryView;

    //构造函数
    public MiRNRootView(@NonNull Activity activity, @NonNull String appName, @NonNull String module, Bundle bundle) {
        super(activity);
        Assertions.assertNotNull(activity, "activity can not be null");
        MiRNAssertHelper.assertInfo(appName, module);
        mAppName = appName;
        mModule = module;
        // A null argument becomes an empty Bundle so initView can always put appName and module
        // into it; a non-null Bundle from the caller is stored and written to as is.
        mBundle = bundle == null ? new Bundle() : bundle;
        mActivityRef = new WeakReference<>(activity);
        // Main-looper handler used to run rendering and the failure UI on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        //初始化配置config 和dispatcher

        initConfig();
        //初始化View
        initView();
        // Records this activity as the process-wide current activity for other callers of
        // MiRNViewManager.
        MiRNViewManager.getInstance().setCurrentActivity(activity);

    }

    /**
     * Must run before initView, because isEnableRN reads mConfig and loadBundle needs mDispatcher.
     */
    private void initConfig() {
        mConfig = MiRNEnvManager.getInstance().getConfig(mAppName);
        if (mConfig != null) {
            mIsSingleFullBundle = mConfig.isSingleFullBundle();
        } else {
            // With no config, mIsSingleFullBundle stays false and isEnableRN returns false, so
            // initContainerView then asks the provider for a downgrade view.
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, 1200, "MiRNRootView initConfig,config is null,mModule is " + mModule, null, mBundle));
        }
        mDispatcher = MiRNViewManager.getInstance().getDispatcher();
    }

    private void initView() {
        //启动参数中带上appName和module
        mBundle.putString("appName", mAppName);
        mBundle.putString("module", mModule);
        initContainerView();
        // When downgraded, no React container is created, no broadcast receiver is registered and
        // no bundle is loaded; only the overlay is dismissed.
        if (checkDowngradeView()) {
            dismissLoadingOrRetryView();
            return;
        }
        // The container must exist before loadBundle, because onLoadSuccess renders into
        // mReactRootView.
        mReactRootView = createReactRootView();
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MiRNViewManager.getInstance().setCurrentAppNameAndModule(mAppName, mModule);
        //注册广播
        MiRNLocalBroadcast.registerUpdateEvent(getContext(), mReceiver);
        // Starts the async load; the result comes back through onLoadSuccess or onLoadFailure.
        loadBundle();
    }

    //初始化内容外层View和Loading的View
    private void initContainerView() {
        // The shown MiRNViewManager returns either the configured provider or a default
        // implementation.
        IMiRNContainerProvider containerProvider = MiRNViewManager.getInstance().getContainerProvider(mAppName);
        if (containerProvider != null) {
            //如果RN不可用，就使用降级视图
            if (!isEnableRN()) {
                mDowngradeView = containerProvider.getDowngradeView(getContext(), mBundle);
                // If the provider returns null, mDowngradeView stays null and initView continues
                // down the React path even though RN is disabled.
                if (mDowngradeView != null) {
                    this.addView(mDowngradeView);
                } else {
                    MiRNLogUtils.e(TAG, "initContainerView: mDowngradeWebView is null");
                }
            }
            mLoadingOrRetryViewProvider = containerProvider.getLoadingOrRetryViewProvider(getContext());
            if (mLoadingOrRetryViewProvider != null && mLoadingOrRetryViewProvider.getView() != null) {
                mLoadingOrRetryView = mLoadingOrRetryViewProvider.getView();
                // Loading state is set before the overlay is attached, so it never appears in
                // another state first.
                showLoadingView();
                // Added after any downgrade view so it draws on top; the React container is later
                // inserted at index 0, beneath both.
                this.addView(mLoadingOrRetryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                // A retry tap on the overlay goes through the same reload path as
                // meetErrorNeedReload.
                mLoadingOrRetryViewProvider.setOnRetryListener(retry -> meetErrorNeedReload());
            }
            // Fetched even when downgraded; only createReactRootView and destroyOldViewAndInstance
            // use it.
            mReactRootViewProvider = containerProvider.getReactRootViewProvider(getContext());
        }
    }

    private YRNReactContainerView createReactRootView() {
        YRNReactContainerView yrnReactContainerView;
        if (mReactRootViewProvider != null) {
            yrnReactContainerView = new YRNReactContainerView(getContext(), mReactRootViewProvider);
        } else {
            yrnReactContainerView = new YRNReactContainerView(getContext());
        }
        // Index 0 keeps the React content beneath the loading/retry overlay, which is dismissed
        // once content appears.
        addView(yrnReactContainerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        yrnReactContainerView.setVisibility(VISIBLE);
        return yrnReactContainerView;
    }


    //出错后重新加载：devIpMode下重新加载JS，否则重建视图后重新渲染或重新加载bundle
    public void meetErrorNeedReload() {
        // Reload entry used by the retry button; nothing is reloaded while a downgrade view is
        // shown.
        if (checkDowngradeView()) {
            return;
        }
        // No dispatcher, or nothing rendered yet (for example after the first load failed): the
        // only option is a fresh load.
        if (mDispatcher == null || mCommonInstanceInfo == null || mCommonInstanceInfo.getManager() == null) {
            loadBundle();
            return;
        }
        //如果当前是devIpMode，则通过devSupportManager 重新加载
        if (mCommonInstanceInfo.isDevIpMode()) {
            // In devIpMode the JS is reloaded in place and the existing view and instance are
            // kept.
            mCommonInstanceInfo.getManager().getDevSupportManager().handleReloadJS();
            return;
        }
        // Local copy is needed because destroyOldViewAndInstance below sets mCommonInstanceInfo to
        // null, and the split-bundle branch still looks up the module's biz instance in it.
        MiRNCommonInstanceInfo commonInstanceInfo = mCommonInstanceInfo;
        showLoadingView();
        destroyOldViewAndInstance();
        mReactRootView = createReactRootView();
        // Single bundle: a fresh container is in place and the whole bundle is loaded again
        // through the dispatcher.
        if (mIsSingleFullBundle) {
            showLoadingView();
            destroyOldViewAndInstance();
            mReactRootView = createReactRootView();
            loadBundle();
        } else {
            //二次加载
            MiRNBizInstanceInfo bizInstanceInfo = commonInstanceInfo.getBizInstanceInfo(mModule);
            // Split bundle whose module instance is still registered: render straight into the new
            // container as a recreate; otherwise load the bundle again.
            if (bizInstanceInfo != null) {
                startToRenderReactRootView(mReactRootView, true);
            } else {
                loadBundle();
            }
        }
    }

    /**
     * The synchronized lock covers only posting; the work runs later on the main thread, so fields
     * it reads may have changed in between.
     */
    private synchronized void startToRenderReactRootView(YRNReactContainerView yrnReactContainerView, boolean isRecreate) {
        mMainHandler.post(() -> {
            // A root view that already has an instance manager was started before, so returning
            // here keeps the same container from being started twice.
            if (yrnReactContainerView == null || yrnReactContainerView.getReactRootView() == null || yrnReactContainerView.getReactRootView().getReactInstanceManager() != null) {
                return;
            }
            if (mDispatcher == null) {
                return;
            }

            // Read fresh from the dispatcher, because mCommonInstanceInfo is set only at the end
            // of this block.
            MiRNCommonInstanceInfo commonInstanceInfo = mDispatcher.getCommonInstanceInfo(mAppName, mModule);
            if (commonInstanceInfo == null) {
                return;
            }

            ReactInstanceManager reactInstanceManager = commonInstanceInfo.getManager();
            if (reactInstanceManager == null) {
                return;
            }

            //渲染完成后回调onViewAdded
            if (yrnReactContainerView.getReactRootView() != null) {
                // The listener fires when the React content first appears and finishes the
                // on-screen switch.
                yrnReactContainerView.getReactRootView().addContentAppearListener(new ReactRootView.IContentAppearListener() {
                    @Override
                    public void onViewAdded() {
                        // Recreate reports code 1100 with zero elapsed time; a first render
                        // reports 320 with the time since loadBundle set mLoadStartTime.
                        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName,
                                isRecreate ? 1100 : 320,
                                isRecreate ? "视图更新重建成功" : "初始化View层成功",
                                commonInstanceInfo.getBundleInfo(),
                                mBizInstanceInfo != null ? mBizInstanceInfo.getBundleInfo() : mModule,
                                isRecreate ? 0L : System.currentTimeMillis() - mLoadStartTime));
                        // Removed inside the callback so the switch and trace happen once per
                        // start.
                        if (yrnReactContainerView.getReactRootView() != null) {
                            //移除ContentAppear监听
                            yrnReactContainerView.getReactRootView().removeContentAppearListener(this);
                        }
                        //在渲染成功之后，显示Container中的REACT_ROOT_VIEW, 并且把Loading或Retry去掉
                        showReactRootView(true);
                        dismissLoadingOrRetryView();
                        //先pause再resume，把当前Activity重新交给ReactInstanceManager
                        if (reactInstanceManager != null && mActivityRef != null) {
                            try {
                                // Pausing and then resuming re-binds the instance manager to this
                                // activity, and the activity also serves as the back-button
                                // handler when it implements DefaultHardwareBackBtnHandler.
                                reactInstanceManager.onHostPause();
                                if (mActivityRef.get() instanceof DefaultHardwareBackBtnHandler) {
                                    reactInstanceManager.onHostResume(mActivityRef.get(), (DefaultHardwareBackBtnHandler) mActivityRef.get());
                                } else {
                                    reactInstanceManager.onHostResume(mActivityRef.get());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure here is traced with code 1200 and does not stop
                                // onContentAppear from running.
                                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, 1200, e.toString(), null, null));
                            }
                        }
                        // Subclass hook, called after the React view is shown and the overlay
                        // dismissed.
                        onContentAppear();
                        MiRNLogUtils.d(TAG, "MiRNRootView.startToRenderReactRootView:finish render new reactRootView,module is " + mModule);
                    }
                });
            }

            // The default addParamsToStartRN returns mBundle, so initialProps carry the launch
            // extras plus appName and module.
            Bundle initialProps = getInitialBundle(commonInstanceInfo);

            //devIpMode时不传入业务实例
            if (commonInstanceInfo.isDevIpMode()) {
                // devIpMode starts without a biz instance and does not increment the module count.
                yrnReactContainerView.startReactApplication(reactInstanceManager, null, mModule, initialProps);
            } else if (mIsSingleFullBundle) {
                //单包不传入业务实例
                yrnReactContainerView.startReactApplication(reactInstanceManager, null, mModule, initialProps);
                // Single bundle counts this view against the common instance.
                mDispatcher.incrementModuleCount(mAppName, commonInstanceInfo);
            } else {
                //分包用bizInstanceInfo.getInstance() 启动ReactApplication
                MiRNBizInstanceInfo bizInstanceInfo = commonInstanceInfo.getBizInstanceInfo(mModule);
                if (bizInstanceInfo != null && bizInstanceInfo.getInstance() != null) {
                    yrnReactContainerView.startReactApplication(reactInstanceManager, bizInstanceInfo.getInstance(), mModule, initialProps);
                    // Split bundle counts against the module's biz instance, which is stored so
                    // destroyOldViewAndInstance can decrement the same one.
                    mDispatcher.incrementModuleCount(mAppName, bizInstanceInfo);
                    mBizInstanceInfo = bizInstanceInfo;
                } else {
                    MiRNLogUtils.e(TAG, "MiRNRootView.startToRenderReactRootView:bizInstance is null");
                    // Returning here leaves mCommonInstanceInfo null, so a retry tap goes through
                    // loadBundle rather than re-rendering.
                    showRetryView();
                    return;
                }
            }
            // Committed only after a successful start, which makes these fields the record of what
            // is running now.
            mCommonInstanceInfo = commonInstanceInfo;
            mReactRootView = yrnReactContainerView;
        });
    }

    /**
     * @param commonInstanceInfo 回调出的 bundleInfo
     * @return 启动RN时的初始参数
     */
    private Bundle getInitialBundle(MiRNCommonInstanceInfo commonInstanceInfo) {
        MiRNBundleInfo commonBundleInfo = null;
        MiRNBundleInfo moduleBundleInfo = null;

        if (commonInstanceInfo != null && commonInstanceInfo.getBundleInfo() != null) {
            // Hands clone() results to the hook instead of the instance's own info objects; the
            // module info is looked up only when common info exists, and both stay null otherwise.
            commonBundleInfo = commonInstanceInfo.getBundleInfo().clone();
            if (commonInstanceInfo.getBundleInfo(mModule) != null) {
                moduleBundleInfo = commonInstanceInfo.getBundleInfo(mModule).clone();
            }
        }

        return addParamsToStartRN(commonBundleInfo, moduleBundleInfo);
    }


    /**
     * Safe to call repeatedly: later calls find mReactRootView null and pass null infos to the
     * dispatcher.
     */
    protected void destroyOldViewAndInstance() {
        if (mReactRootView != null) {
            if (mReactRootViewProvider != null) {
                // The provider that built the root view is told about its teardown before the
                // container is destroyed.
                mReactRootViewProvider.destroyReactRootView(mReactRootView);
            }

            // The container is destroyed and removed only when it holds a root view, but the field
            // is set to null in either case.
            if (mReactRootView.getReactRootView() != null) {
                mReactRootView.destroy();
                removeView(mReactRootView);
            }
            mReactRootView = null;
        }
        if (mDispatcher != null) {
            // Releases the count taken in the render block, using the infos that were recorded
            // there.
            mDispatcher.decrementModuleCount(mAppName, mCommonInstanceInfo, mBizInstanceInfo);
        }
        mCommonInstanceInfo = null;
        mBizInstanceInfo = null;
    }

    protected void loadBundle() {
        // No dispatcher load is started while a downgrade view is shown.
        if (checkDowngradeView()) return;
        if (mDispatcher != null) {
            // Base time for the elapsed values in the success, failure and first-render traces.
            mLoadStartTime = System.currentTimeMillis();
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, 32, "开始初始化View层", null, mModule));
            mDispatcher.loadBundle(mAppName, mModule, this);
        }
    }

    /**
     * Load start needs no UI change; the loading overlay is already shown from initContainerView
     * or the reload paths.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess(String message) {
        MiRNLogUtils.d(TAG, "MiRNRootView.onLoadSuccess");
        if (checkDowngradeView()) {
            return;
        }
        //View层加载成功
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(MiRNRootView.this.mAppName, 1100, "View 通道加载成功", null, mModule, System.currentTimeMillis() - mLoadStartTime));
        // Rendering is posted to the main thread, so this callback returns at once.
        startToRenderReactRootView(mReactRootView, false);
    }

    @Override
    public void onLoadFailure(String message) {
        MiRNLogUtils.e(TAG, "MiRNRootView.onLoadFailure:appName is" + mAppName + ",module is " + mModule + ",message is " + message);
        if (checkDowngradeView()) {
            return;
        }
        // Trace code 321 records the failure along with the time since the load started.
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, 321, "初始化View层失败：" + message, null, mModule, System.currentTimeMillis() - mLoadStartTime));
        // Posted so the overlay and the container are changed on the main thread; INVISIBLE hides
        // the React view but keeps its layout space.
        mMainHandler.post(() -> {
            showRetryView();
            showReactRootView(false);
        });
    }


    /**
     * 是否已使用降级视图
     *
     * @return 是否降级
     */
    protected boolean checkDowngradeView() {
        // Each call that finds a downgrade view also records a 1100 trace event.
        if (mDowngradeView != null) {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(mAppName, 1100, "降级视图", null, mModule));
            return true;
        }
        return false;
    }


    /**
     * 此方法将在即将startReactApplication时被调用，您可以实现本方法来去定制startReactApplication时携带的initialProps参数.
     * <p>
     * 默认只携带传递的mBundle参数
     * <p>
     * 如需自定制，请重写此方法
     *
     * @param commonBundleInfo 公共实例的bundleInfo
     * @param slaveBundleInfo  当前module的bundleInfo
     * @return startReactApplication中的属性initialProps.
     */
    protected Bundle addParamsToStartRN(MiRNBundleInfo commonBundleInfo, MiRNBundleInfo slaveBundleInfo) {
        // Returns the same mBundle object, which already holds appName and module from initView.
        return mBundle;
    }

    /**
     * 根据配置判断是否开启RN
     */
    protected boolean isEnableRN() {
        // A missing config counts as RN disabled.
        return mConfig != null && mConfig.isEnableRN();
    }

    /**
     * Null before the first successful render and after destroyOldViewAndInstance.
     */
    public ReactInstanceManager getReactInstanceManager() {
        if (mCommonInstanceInfo != null) {
            return mCommonInstanceInfo.getManager();
        }
        return null;
    }


    /**
     * 内容View出现时回调，子类可重写
     */
    protected void onContentAppear() {

    }

    /****************************** Loading和Retry View部分 ************************/
    protected void dismissLoadingOrRetryView() {
        if (mLoadingOrRetryViewProvider != null) {
            mLoadingOrRetryViewProvider.dismiss();
        }
    }


    /**
     * 显示retry状态
     */
    protected void showRetryView() {
        if (mLoadingOrRetryViewProvider != null) {
            mLoadingOrRetryViewProvider.showRetry();
        }
    }

    /**
     * 显示加载状态
     */
    protected void showLoadingView() {
        if (mLoadingOrRetryViewProvider != null) {
            mLoadingOrRetryViewProvider.showLoading();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the container keeps its size while hidden.
     */
    protected void showReactRootView(boolean show) {
        if (mReactRootView != null) {
            mReactRootView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /********************************** 接口部分 *************************************/
    protected void setCurrentAppNameAndModule() {
        // Both names are final and were checked by MiRNAssertHelper at construction; the empty
        // checks still guard the shared manager.
        if (!TextUtils.isEmpty(mAppName) && !TextUtils.isEmpty(mModule)) {
            MiRNViewManager.getInstance().setCurrentAppNameAndModule(mAppName, mModule);
        }
    }


    /**
     * 当MiRNRootView彻底不用的时候，调用onDestroy释放视图、实例计数、回调和广播
     */
    public void onDestroy() {
        MiRNLogUtils.d(TAG, "MiRNRootView.onDestroy");
        // Only a WebView downgrade view is destroyed and removed; any other downgrade view stays
        // attached.
        if (mDowngradeView instanceof WebView) {
            ((WebView) mDowngradeView).destroy();
            removeView(mDowngradeView);
            mDowngradeView = null;
        }
        dismissLoadingOrRetryView();
        removeView(mLoadingOrRetryView);

        // Releases the React container and the module count before the dispatcher callback is
        // removed.
        destroyOldViewAndInstance();
        if (mDispatcher != null) {
            // Without this the dispatcher could still call back into a destroyed view.
            mDispatcher.removeLoadCallback(mAppName, mModule, this);
        }
        // Balances the registration in initView, which happens only when the view is not
        // downgraded.
        MiRNLocalBroadcast.unRegisterUpdateEvent(getContext(), mReceiver);
    }

    /**
     * 处理手机返回键/返回手势的回调
     */
    public boolean onBackPress() {
        // Order: WebView history first, then React's back handling; false tells the caller nothing
        // consumed the event.
        MiRNLogUtils.d(TAG, "MiRNRootView.onBackPress");
        //降级WebView能后退时先后退
        if (mDowngradeView instanceof WebView) {
            WebView webView = (WebView) mDowngradeView;
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        //交给ReactInstanceManager去处理
        if (mCommonInstanceInfo != null && mCommonInstanceInfo.getManager() != null) {
            mCommonInstanceInfo.getManager().onBackPressed();
            // Once the instance manager exists the event counts as consumed, and React decides
            // what happens next.
            return true;
        }
        return false;
    }

    /**
     * 内部广播类
     * 监听 MiRNLocalBroadcast 的EVENT_UPDATE事件
     * 作用是在更新的时候重新加载View
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs for any EVENT_UPDATE broadcast and rebuilds only when both extras match this view's
         * appName and module.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), MiRNLocalBroadcast.EVENT_UPDATE)) {
                MiRNLogUtils.d(TAG, "MiRNRootView.onReceive: update broadcast");
                String appName = intent.getStringExtra("appName");
                String module = intent.getStringExtra("module");
                // TextUtils.equals is null-safe, so a broadcast missing either extra simply does
                // not match.
                if (!TextUtils.equals(appName, mAppName) || !TextUtils.equals(module, mModule)) {
                    return;
                }

                if (checkDowngradeView()) return;

                // Logs the old bundle infos before destroyOldViewAndInstance clears them.
                MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(MiRNRootView.this.mAppName, 1100, "视图开始更新重建", mCommonInstanceInfo != null ? mCommonInstanceInfo.getBundleInfo() : null, mBizInstanceInfo != null ? mBizInstanceInfo.getBundleInfo() : mModule));

                //销毁现有的ReactRootView、重新建一个、startReactApplication
                showLoadingView();
                // mReactRootView is set to the new container right away, so it is released on
                // destroy even if the posted render stops early.
                destroyOldViewAndInstance();
                MiRNLogUtils.d(TAG, "MiRNRootView.onReceive: recreate instance,destroy old reactRootView,module is " + mModule);
                // Rendered with isRecreate true, which gives trace code 1100 and a zero elapsed
                // time.
                YRNReactContainerView yrnReactContainerView = createReactRootView();
                mReactRootView = yrnReactContainerView;
                startToRenderReactRootView(yrnReactContainerView, true);
            }
        }
    }


}
