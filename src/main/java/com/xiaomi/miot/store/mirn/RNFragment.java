/*
 * Hosts a React Native page whose URL comes from the fragment arguments, adding density handling,
 * lifecycle forwarding and page statistics to the base MiRN fragment. onCreate reads the URL and
 * records the fragment in the shared lifecycle list. For a set of URL patterns it switches density
 * adaptation off; otherwise it may override the display density. onDestroyView switches adaptation
 * back on for those patterns and onDestroy undoes the list entry. Lifecycle and hide/show events
 * are forwarded to the root view built in createReactRootView, and a local "rn_reset_density"
 * broadcast reaches resetDensity through a weakly held receiver. On resume the page also relays a
 * recently stored back-navigation event to JavaScript, and it reloads when its width no longer
 * matches the window after multi-window mode.
 */
package com.xiaomi.miot.store.mirn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.adapter.AdapterHelper;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn.view.ui.MiRNFragment;
import com.xiaomi.mirn.view.ui.MiRNRootView;
import com.xiaomi.mobilestats.page.PageEventUtil;
import com.xiaomi.mobilestatsbusiness.LaunchRouterStatManager;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.lifecycle.AppLifecycleManagerSpmRef;
import com.xiaomi.shop2.util.BaseDensityManager;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.youpin.common.util.NaviBarUtils;
import com.xiaomi.youpin.common.util.SaveUtils;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.youpin.common.util.ScreenWhiteUtil;
import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * use RNFragment to open RN page
 * RNFragment is package of MiRNFragment
 */
public class RNFragment extends MiRNFragment implements PageEventUtil.RNContainer {

    static final String TAG = "ReactNativeFragment";
    /**
     * Page URL, first read from the arguments in onCreate and then overwritten from mBundle when
     * the root view is built; it feeds density adaptation, page stats, logging and
     * getPageEventUrl.
     */
    public String mUrl;
    private BaseDensityManager baseDensityManager;
    /**
     * Set only when the URL matched an excluded pattern, so onDestroyView knows whether this
     * fragment must switch the shared density flag back on.
     */
    private boolean isUniversal = false;
    /**
     * Kept so onDestroy can unregister the same instance; it stays null if registration never
     * happened.
     */
    private CustomBroadcastReceiver customBroadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenWhiteUtil.INSTANCE.logWithTag("onCreate start");
        super.onCreate(savedInstanceState);
        // Without arguments the fragment is neither counted nor listed, and onDestroy checks the
        // same condition so the shared count stays balanced.
        if (getArguments() != null) {
            mUrl = getArguments().getString(RNConfig.KEY_URL);
            // onDestroy decrements this count and removes this fragment from the list.
            AppLifecycleManagerSpmRef.getInstance().mActivityCount++;
            AppLifecycleManagerSpmRef.getInstance().mActivityClassList.add(this);
            LaunchRouterStatManager.getInstance().statRouterOpenYRNPage(mUrl);
        }

        // An empty URL skips both branches, so density is left untouched.
        if (!TextUtils.isEmpty(mUrl)) {
            //通用定制化页面禁用替换density
            if (mUrl.contains("dghd/m_universal") || mUrl.contains("dghd%2Fm_universal")
                    || mUrl.contains("dghd/m_currecy") || mUrl.contains("msusr/orderDetail")
                    || mUrl.contains("msusr/orderList")) {
                isUniversal = true;
                // allowUseDensity is a static flag, so clearing it also stops any other RNFragment
                // created before this one's view is destroyed from calling initDensity.
                RNUtils.allowUseDensity = false;
            } else {
                if (RNUtils.allowUseDensity) {
                    initDensity();
                }
            }
        }
        baseDensityManager = BaseDensityManager.getInstance(getActivity());
        if (getContext() != null) {
            // A copy taken once at creation and never updated, so every onConfigurationChanged
            // event is compared against the creation-time configuration.
            mConfiguration = new Configuration(getContext().getResources().getConfiguration());
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onCreate end");

        // If there is no context, nothing is registered, customBroadcastReceiver stays null and
        // onDestroy skips unregistering.
        registerDensityReceiver();
    }

    /**
     * 是否需要变density
     */
    public static boolean isChangeDensity() {
        // Width-to-height ratio test: 1080x2160 gives 0.5 and returns true; 1080x2400 gives 0.45
        // and returns false.
        return (float) ScreenInfo.getInstance().getScreenWidth() / (float) ScreenInfo.getInstance().getScreenHigth() >= 0.5;
    }

    /**
     * 初始化density
     */
    private void initDensity() {
        // The Resources' own DisplayMetrics object is changed in place, so later layout through
        // these resources uses the new values.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (isChangeDensity()) {
            dm.density = 3.0f;
        } else {
            // Scales so the screen is 360 density units wide: a 720-pixel width gives 2.0, and
            // 1080 gives 3.0.
            dm.density = ScreenInfo.getInstance().getScreenWidth() / 360f;
        }
        // Keeps dpi consistent with density at 160 dpi per unit: 3.0 becomes 480 and 2.0 becomes
        // 320.
        dm.densityDpi = (int) (dm.density * 160);
    }

    /**
     * 注册density变更的receiver
     */
    private void registerDensityReceiver() {
        // Any failure is only printed, so a registration error never aborts onCreate.
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter("rn_reset_density");
            // The receiver holds only a weak reference, so a pending broadcast does not keep this
            // fragment alive; onDestroy unregisters it.
            customBroadcastReceiver = new CustomBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(customBroadcastReceiver, intentFilter);
            LogUtils.d(TAG, "registerDensityReceiver:--currentInstanceId:-" + "--curFragment:" + this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置density
     */
    public void resetDensity() {
        try {
            LogUtils.d(TAG, "resetDensity:-" + "--curFragment:" + this);
            // Reapplies the density captured in onCreateView, then lets BaseDensityManager reset
            // the activity's density; a failure in either step is only printed.
            AdapterHelper.adapterDensityWhenResume(mDensity, getActivity());
            if (baseDensityManager != null) {
                baseDensityManager.resetDensity(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Value returned by AdapterHelper when the view is created; onResume and resetDensity hand it
     * back to AdapterHelper.
     */
    private float mDensity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ScreenWhiteUtil.INSTANCE.log("onCreateView module: " + mAppName + ","
                + "module is " + mModule + ",url is " + mUrl);
        mDensity = AdapterHelper.adapterDensityWhenCreate(mUrl, getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Walks from the fragment's view up through every View ancestor and clears
        // fitsSystemWindows on each; the loop stops at the first parent that is not a View, such
        // as the view root.
        while (view != null) {
            view.setFitsSystemWindows(false);
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        // Only BaseActivity hosts expose the tint manager; other hosts keep their status bar tint.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).mSystemBarTintManager.setTintColor(
                    getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected MiRNRootView createReactRootView() {
        // Re-reads the URL from mBundle so mUrl matches the bundle handed to the new root view.
        mUrl = mBundle.getString(RNConfig.KEY_URL);
        return new RNRootView(getActivity(), mAppName, mModule, mBundle);
    }

    private Configuration mConfiguration;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        ScreenWhiteUtil.INSTANCE.logWithTag("onConfigurationChanged start");
        super.onConfigurationChanged(newConfig);
        // Passes the creation-time configuration as the old one, together with the new one and the
        // URL.
        RNEventHelper.sendOnConfigurationChangedEvent(getContext(), mAppName,
                mConfiguration, newConfig, mUrl);
        ScreenWhiteUtil.INSTANCE.logWithTag("onConfigurationChanged end");
    }

    /**
     * Set on entering multi-window mode; onResume then calls reSizePage, and the flag is cleared
     * only once a reload has actually been triggered.
     */
    private boolean mNeedMultiResize;

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        ScreenWhiteUtil.INSTANCE.logWithTag("onMultiWindowModeChanged start");
        ScreenWhiteUtil.INSTANCE.log("onMultiWindowModeChanged:" + isInMultiWindowMode + "--screenWidth" + ScreenUtils.getScreenWidth());
        LogUtils.d(TAG, "onMultiWindowModeChanged:" + isInMultiWindowMode + "--screenWidth" + ScreenUtils.getScreenWidth());
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (!isInMultiWindowMode) {
            // Leaving multi-window mode checks the width immediately instead of waiting for the
            // next resume.
            reSizePage();
        } else {
            mNeedMultiResize = true;
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onMultiWindowModeChanged end");
    }

    /**
     * Does nothing without a context or root view. When the width is unchanged, mNeedMultiResize
     * stays set, so the check repeats on each later resume.
     */
    private synchronized void reSizePage() {
        ScreenWhiteUtil.INSTANCE.logWithTag("reSizePage start");
        ScreenWhiteUtil.INSTANCE.log("reSizePage" + "--screenWidth" + ScreenUtils.getScreenWidth());
        LogUtils.d(TAG, "reSizePage" + "--screenWidth" + ScreenUtils.getScreenWidth());
        if (getContext() == null || mRootView == null) {
            return;
        }
        if (checkRNWidthChanged()) { // RN 宽度 与 全局宽度 不等, 尝试刷新页面
            ScreenWhiteUtil.INSTANCE.log(this + "reSizePage:reloadRN");
            LogUtils.d(TAG, this + "reSizePage:reloadRN");
            mRootView.meetErrorNeedReload();
            mNeedMultiResize = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * 检测是否 RN宽度 与 全局宽度不等
     *
     * @return true 宽度不相等
     */
    private boolean checkRNWidthChanged() {
        // True when the window's pixel width differs by more than 10 from either the width held by
        // RNAppStoreApiManager or React Native's screen metrics; 1080 against 1075 counts as
        // unchanged, 1080 against 540 as changed.
        return (getContext() != null) && Math.abs(
                RNAppStoreApiManager.getInstance().getWidth() - getContext().getResources().getDisplayMetrics().widthPixels) > 10
                || Math.abs(DisplayMetricsHolder.getScreenDisplayMetrics().widthPixels - getContext().getResources().getDisplayMetrics().widthPixels) > 10;
    }

    public RNRootView getRootView() {
        // Returns null when the base class built another root view type or after onDestroyView has
        // cleared the root view.
        if (mRootView instanceof RNRootView) {
            return (RNRootView) mRootView;
        }
        return null;
    }

    @Override
    public void onStart() {
        ScreenWhiteUtil.INSTANCE.logWithTag("onStart start");
        super.onStart();
        if (getActivity() != null) {
            TitleBarUtil.enableTranslucentStatus(getActivity().getWindow());
        }
        LogUtils.d(TAG, "onStart");
        if (getRootView() != null) {
            getRootView().onStart();
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onStart end");
    }

    @Override
    public void onResume() {
        ScreenWhiteUtil.INSTANCE.logWithTag("onResume start");
        super.onResume();
        LogUtils.d(TAG, "onResume");
        NaviBarUtils.naviLightFlag(getActivity());
        // the store's modules (pay, share, URLs) act on the page in front
        RNAppStoreApiManager.getInstance().setActivity(getActivity());
        setCurrentAppNameAndModule();
        if (getRootView() != null) {
            getRootView().onResume();
        }
        // Reapplies the creation-time density each time the page returns to the front.
        AdapterHelper.adapterDensityWhenResume(mDensity, getActivity());
        // Only pages that entered multi-window mode are re-checked here.
        if (mNeedMultiResize && getContext() != null) {
            reSizePage();
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onResume end");
        // Runs after the root view has resumed, so the event can be tagged with its instance id.
        checkRHBack();
    }

    //监听同层渲染的回退动作
    private void checkRHBack() {
        try {
            // The stored value is cleared before parsing, so each stored event is handled at most
            // once, even when parsing fails.
            String rhBackMap = SaveUtils.getString("RH_BACK_MAP", "");
            SaveUtils.put("RH_BACK_MAP", "");
            if (!TextUtils.isEmpty(rhBackMap)) {
                JSONObject params = new JSONObject(rhBackMap);
                // A missing key or a value of another type throws into the catch, which reports
                // the error instead of crashing the resume.
                String type = (String) params.get("type");
                long timestamp = (long) params.get("timestamp");
                JSONObject data = params.getJSONObject("data");
                // Tags the payload with this page's root view instance id.
                data.put("_instance", getRootView().getmInstanceId());
                // Only events stored less than 5000 ms ago are forwarded; older ones are dropped.
                if (System.currentTimeMillis() - timestamp < 5000) {
                    if (!TextUtils.isEmpty(type) && data != null) {
                        // Converts the org.json payload into a HashMap with fastjson, the form
                        // sendJsEvent takes.
                        HashMap<String, Object> params2 = JSON.parseObject(data.toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        RNAppStoreApiManager.getInstance().sendJsEvent(type, params2);
                    }
                }
            }
        } catch (Exception e) {
            SentryExceptionUtil.postErrorSentry("rn", e);
        }
    }

    @Override
    public void onPause() {
        ScreenWhiteUtil.INSTANCE.logWithTag("onPause start");
        super.onPause();
        LogUtils.d(TAG, "onPause");
        if (getRootView() != null) {
            getRootView().onPause();
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onPause end");
    }

    @Override
    public void onStop() {
        ScreenWhiteUtil.INSTANCE.logWithTag("onStop start");
        super.onStop();
        LogUtils.d(TAG, "onStop");
        if (getRootView() != null) {
            getRootView().onStop();
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onStop end");
    }

    @Override
    public void onDestroyView() {
        ScreenWhiteUtil.INSTANCE.logWithTag("onDestroyView start");
        super.onDestroyView();
        if (getRootView() != null) {
            // The root view is destroyed with the view and the reference cleared, so getRootView
            // returns null and later lifecycle forwarding stops.
            getRootView().onDestroy();
            mRootView = null;
        }
        // 通用定制化页面进入时强制关闭density，退出后重新打开
        if (isUniversal) {
            // Restores the shared flag only if this fragment was the one that cleared it.
            RNUtils.allowUseDensity = true;
        }

        // Pairs with the open stat recorded in onCreate.
        LaunchRouterStatManager.getInstance().statRouterCloseYRNPage(mUrl);

        ScreenWhiteUtil.INSTANCE.logWithTag("onDestroyView end");
    }

    @Override
    public void onDestroy() {
        // Mirrors the check in onCreate so the increment and the decrement match.
        if (getArguments() != null) {
            AppLifecycleManagerSpmRef.getInstance().mActivityCount--;
            AppLifecycleManagerSpmRef.getInstance().mActivityClassList.remove(this);
        }

        try {
            Context context = getContext();
            // Unregistering before super.onDestroy needs the context, which is still available at
            // this point.
            if (context != null && customBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(customBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ScreenWhiteUtil.INSTANCE.logWithTag("onHiddenChanged start");
        super.onHiddenChanged(hidden);
        if (getRootView() != null) {
            // Hiding or showing through a fragment transaction does not run onPause or onResume,
            // so the root view is paused and resumed here instead.
            if (hidden) {
                getRootView().onPause();
            } else {
                getRootView().onResume();
            }
        }
        ScreenWhiteUtil.INSTANCE.logWithTag("onHiddenChanged end");
    }

    @Override
    public String getPageEventUrl() {
        return mUrl;
    }

    /**
     * 用于density变化的广播接收器
     */
    private static class CustomBroadcastReceiver extends BroadcastReceiver {

        /**
         * Weak, so a registered receiver does not keep a destroyed fragment in memory.
         */
        WeakReference<RNFragment> weakReference;

        public CustomBroadcastReceiver(RNFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                // Acts only on the reset action, so any other intent delivered here is ignored.
                if (action != null && action.equals("rn_reset_density")) {
                    if (weakReference != null) {
                        RNFragment rnFragment = weakReference.get();
                        if (rnFragment != null) {
                            rnFragment.resetDensity();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
