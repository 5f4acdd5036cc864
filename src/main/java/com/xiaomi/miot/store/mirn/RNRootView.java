/*
 * Hosts one React Native page for a URL and gives each instance a sequential id, which it writes
 * into the start bundle under "instance". The owning screen calls onStart, onResume, onPause and
 * onStop; these set mIsResumed and either send appear or disappear events through RNEventHelper or
 * pause and resume a WebView downgrade view. The page learns of size changes from two sources: the
 * root view's filtered size listener, and the local broadcast "rn_view_size_changed". The
 * broadcast receiver is registered in the constructor when mReactRootView exists and unregistered
 * in onDestroy.
 */
package com.xiaomi.miot.store.mirn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.uimanager.SizeMonitoringFrameLayout;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.miot.store.common.update.BundleLoadConfig;
import com.xiaomi.miot.store.ui.LoadingOrRetryView;
import com.xiaomi.miot.store.utils.ViewUtils;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.view.ui.MiRNRootView;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.youpin.common.util.UrlUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RNRootView extends MiRNRootView {
    /**
     * Process-wide counter shared by every instance; each constructor takes the current value and
     * then increments it, so the first view gets 1 and the next gets 2.
     */
    private static int INSTANCE_ID = 1;

    private static final String TAG = "RNRootView";
    /**
     * Paths that count as tab pages; customLoadingView compares the URL path by exact equality, so
     * "cart" matches but "cart/list" does not.
     */
    private final static List<String> TAB_PATHS = new ArrayList<>();
    static {
        TAB_PATHS.add("goodscategory");
        TAB_PATHS.add("pinwei2");
        TAB_PATHS.add("cart");
    }

    // 唯一标识
    private final int mInstanceId;
    /**
     * Bundle.getString gives null when the key is absent, which is why later checks treat null and
     * empty alike.
     */
    private String mUrl = "";

    // 是否处于可见状态
    private boolean mIsResumed = false;

    public RNRootView(@NonNull Activity activity, @NonNull String appName, @NonNull String bundlePath, Bundle bundle) {
        super(activity, appName, bundlePath, ViewUtils.handleBundle(bundle));

        // 生成ID
        this.mInstanceId = INSTANCE_ID++;
        // 加入实例id
        mBundle.putInt("instance", this.mInstanceId);
        // 取url
        mUrl = mBundle.getString(RNConfig.KEY_URL);

        // 监听View Size变化
        if (mReactRootView != null) {
            // Both listener fields are already set here, because field initializers run right
            // after super(...) returns and before the rest of this constructor body.
            mReactRootView.getReactRootView().setOnSizeChangedListener(onSizeChangedListener);
            // 注册尺寸变化的广播
            registerSizeChangeEvent(getContext(), mReceiver);
        }

        // 自定义LoadingView
        customLoadingView();
    }

    @Override
    public boolean isEnableRN() {
        // If this runs before the constructor body has set mUrl, the field is null or empty, so
        // the URL is read from mBundle directly.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = mBundle.getString(RNConfig.KEY_URL);
        }


        return RNAppStoreApiManager.getInstance().isNativeReactEnable() && !ViewUtils.isEmbedH5(mUrl);
    }

    private boolean needGoneTitleBar() {
        if (mUrl == null || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        // Plain case-sensitive substring test: "?a=1&needDefaultTitleBar=false" gives true,
        // "needDefaultTitleBar=False" gives false.
        if (mUrl.contains("needDefaultTitleBar=false")) {
            return true;
        }
        return false;
    }

    private void customLoadingView() {
        String path = UrlUtils.getPath(mUrl);
        if (mLoadingOrRetryView instanceof LoadingOrRetryView) {
            LoadingOrRetryView mLoadingOrRetryView = (LoadingOrRetryView) this.mLoadingOrRetryView;
            // Tab页不显示标题栏
            mLoadingOrRetryView.enableTitleBar(!TAB_PATHS.contains(path));
            // Runs after the tab check, so the URL flag can only turn the title bar off, never on.
            if (needGoneTitleBar()) {
                mLoadingOrRetryView.enableTitleBar(false);
            }
            mLoadingOrRetryView.setOnBackBtnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPress();
                }
            });
        }
    }

    public void onStart() {
        mIsResumed = true;
        // Full appear and disappear events go out only without a downgrade view, while onResume
        // and onPause also send them for a non-WebView downgrade view.
        if (mDowngradeView == null) {
            RNEventHelper.sendWillFullAppearEvent(mAppName, mInstanceId, mUrl);
        }
    }

    public void onResume() {
        mIsResumed = true;
        if (mDowngradeView instanceof WebView) {
            ((WebView) mDowngradeView).onResume();
        } else {
            RNEventHelper.sendWillAppearEvent(mAppName, mInstanceId, mUrl);
        }
    }

    public void onPause() {
        mIsResumed = false;
        if (mDowngradeView instanceof WebView) {
            ((WebView) mDowngradeView).onPause();
        } else {
            RNEventHelper.sendWillDisappearEvent(mAppName, mInstanceId, mUrl);
        }
    }

    public void onStop() {
        mIsResumed = false;
        if (mDowngradeView == null) {
            RNEventHelper.sendWillFullDisappearEvent(mAppName, mInstanceId, mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        unRegisterSizeChangeEvent(getContext(), mReceiver);
    }

    @Override
    protected void onContentAppear() {
        super.onContentAppear();
        // Content that appears after onResume has already run still gets a will-appear event while
        // the view is resumed, and none while it is paused.
        if (mIsResumed) {
            RNEventHelper.sendWillAppearEvent(mAppName, mInstanceId, mUrl);
        }
    }

    @Override
    protected Bundle addParamsToStartRN(MiRNBundleInfo bizBundleInfo, MiRNBundleInfo commonBundleInfo) {
        String rnEngineVersion = RNConfig.RN_ENGINE_VERSION;

        Bundle bizBundle = bizBundleInfo == null ? new Bundle() : RNUtils.convertMiRNBundleInfoToBundle(bizBundleInfo);
        bizBundle.putString("rnEngineVersion", rnEngineVersion);

        Bundle commonBundle = commonBundleInfo == null ? new Bundle() : RNUtils.convertMiRNBundleInfoToBundle(commonBundleInfo);
        commonBundle.putString("rnEngineVersion", rnEngineVersion);

        // These are 0 before layout or without a React root view, and ViewUtils receives that 0.
        int viewWidth = mReactRootView != null ? mReactRootView.getMeasuredWidth() : 0;
        int viewHeight = mReactRootView != null ? mReactRootView.getMeasuredHeight() : 0;

        // The strategy flag is true only when BUNDLE_LOAD_STRATEGY equals 1; the method returns
        // mBundle itself after this call.
        ViewUtils.addParamsToStartRN(getContext(), mBundle, viewWidth, viewHeight, mUrl,
                BundleLoadConfig.BUNDLE_LOAD_STRATEGY == 1, bizBundle, commonBundle);
        return mBundle;
    }

    private final SizeMonitoringFrameLayout.OnSizeChangedListener onSizeChangedListener = new SizeMonitoringFrameLayout.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            boolean inLargeScreen = ScreenUtils.inLargeScreen();
            float screenCompatRatio = ScreenUtils.getScreenCompatRatio(UrlUtils.getPath(mUrl));
            int screenWidth = ScreenUtils.getScreenWidth();
            // 按大屏/非大屏与适配比例过滤不需要通知的尺寸变化
            if (inLargeScreen) {
                if (screenCompatRatio < 1f && width == screenWidth) {
                    LogUtils.d(TAG, "onSizeChanged:" + false + " size:ratio:" + screenCompatRatio + "--size:" + width + "--screenWidth:"
                            + screenWidth);
                    return;
                }
            } else {
                // Other screens with a ratio of exactly 1: narrower widths are dropped, for
                // example 540 on a 1080 screen.
                if (screenCompatRatio == 1f && width < screenWidth) {
                    LogUtils.d(TAG, "onSizeChanged:" + false + " size:ratio:" + screenCompatRatio + "--size:" + width + "--screenWidth:"
                            + screenWidth);
                    return;
                }
            }
            RNEventHelper.sendPageSizeChangeEvent(getContext(), mAppName, width, height, mUrl, mInstanceId);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Reports the whole screen size to the page, not this view's size.
                if (intent.getAction().equals("rn_view_size_changed")) {
                    RNEventHelper.sendPageSizeChangeEvent(getContext(), mAppName, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), mUrl, mInstanceId);
                }
            }
        }
    };

    /**
     * Goes through in-process LocalBroadcastManager; every call should be paired with
     * unRegisterSizeChangeEvent for the same receiver.
     */
    public static void registerSizeChangeEvent(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rn_view_size_changed");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unRegisterSizeChangeEvent(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public int getmInstanceId() {
        return mInstanceId;
    }
}
