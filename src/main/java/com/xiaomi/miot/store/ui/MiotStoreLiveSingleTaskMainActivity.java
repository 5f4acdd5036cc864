/*
 * Activity that hosts one React Native fragment for a live-room page and reuses it when asked to
 * open the same room again. The page URL and room id come from the intent's data URI, a saved
 * "url", or a fixed default; handleIntent chooses them, and onCreate and onNewIntent build a
 * fragment from mRnPageUrl, onNewIntent only when the id changed. Lifecycle events go to an
 * optional RNStoreApiProvider with a weak reference to this activity, which is also recorded with
 * RnPageManager on create and removed on destroy. Window setup puts the status bar over the
 * layout.
 */
package com.xiaomi.miot.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.api.MiotStoreBaseReactFragmentActivity;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.IRNAppStoreApi;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn_sdk.utils.InputMethodManagerLeakUtils;
import com.xiaomi.miot.store.utils.Utils;
import com.xiaomi.youpin.component.router.RnPageManager;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 用于直播间页面，封装了RN页面处理
 */
@Deprecated
public class MiotStoreLiveSingleTaskMainActivity extends MiotStoreBaseReactFragmentActivity {

    final static int MSG_AUTO_FINISH = 1;
    public static final int TIME_FINISH = 30 * 1000;
    static final String FRAGMENTS_TAG = "android:support:fragments";
    private static final String TAG = "MiotStoreLiveSingleTaskMainActivity";
    private static final String TAG_LIVE = "TAG_LIVE";
    /**
     * Fetched in onCreate; null when no app-store API or provider exists, in which case lifecycle
     * forwarding is skipped.
     */
    RNStoreApiProvider mRnProvider;
    private String mRnPageUrl;

    // 检查当前的直播间id，id相同则不重新加载直播间
    private String mCurrentLiveId;

    /**
     * Weak so the provider and the page record hold no strong reference to the activity.
     */
    private WeakReference<Activity> mActReference;
    /**
     * Set true in onPause and false in onResume.
     */
    boolean mIsPaused = false;

    /**
     * Only updates the fields and rebuilds no fragment. For a URL ending in "?id=42" the current
     * id becomes "42", so a later intent with id 42 reuses the page.
     */
    public void changeBaseUrl(String baseUrl) {
        mRnPageUrl = baseUrl;
        mCurrentLiveId =
                Uri.parse(mRnPageUrl).getQueryParameter("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps the fragment manager from restoring the old
            // React fragment, since a new one is put into the container below.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        Utils.setTranslucentStatus(true, this);
        handleWindow();
        if (MiotStoreApi.getInstance() == null) {
            LogUtils.e(TAG, "mStoreApiManager  == null finish");
            // Returning here skips the layout, the page record and the fragment.
            finish();
            return;
        }
        // Must run before the fragment is created, because newMiotStoreFragment reads the
        // mRnPageUrl it sets.
        handleIntent(savedInstanceState); // 必须在刷新之前
        mActReference = new WeakReference<>(this);
        // 添加记录
        RnPageManager.addPageRecord(mActReference, TAG_LIVE);

        setContentView(R.layout.miotstore_main_activity);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        mReactNativeFragment = MiotStoreApi.getInstance()
                .newMiotStoreFragment(mRnPageUrl, false);
        transaction.replace(R.id.container, mReactNativeFragment);
        // This commit runs asynchronously, unlike the immediate commit in onNewIntent.
        transaction.commit();

        IRNAppStoreApi iRNAppStoreApi = RNAppStoreApiManager.getInstance();
        if (iRNAppStoreApi != null) {
            mRnProvider = iRNAppStoreApi.getAppStoreApiProvider();
            if (mRnProvider != null) {
                mRnProvider.onActivityCreate(mActReference);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because handleIntent reads getIntent().getData(); without it the previous URI
        // would be compared.
        setIntent(intent);
        if (handleIntent(intent.getExtras())) { // 直播间id相同则复用
            return;
        }

        // A different or missing id gets a new fragment, swapped in immediately even if state has
        // already been saved.
        mReactNativeFragment = MiotStoreApi.getInstance()
                .newMiotStoreFragment(mRnPageUrl, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mReactNativeFragment).commitNowAllowingStateLoss();
    }

    /**
     * Returns true, changing nothing, when the chosen URI's id equals the current id ignoring
     * case; otherwise stores the new URL and id and returns false. The bundle's "url" is read only
     * when the intent has no data URI. Example: current "ab12", new id "AB12" gives true; a URI
     * with no id gives liveId null and false. While mCurrentLiveId is null the result is always
     * false.
     */
    private boolean handleIntent(Bundle savedInstanceState) {
        String baseUrl = null;
        String liveId = null;

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (savedInstanceState != null && uri == null) {
            baseUrl = savedInstanceState.getString("url");
            if (!TextUtils.isEmpty(baseUrl)) {
                uri = Uri.parse(baseUrl);
            }
        }
        if (uri == null) {
            // With neither source present a fixed default URL is used and the id stays null.
            baseUrl = "http://home.mi.com/shop/main";
        } else {
            liveId = uri.getQueryParameter("id");

            baseUrl = uri.toString();
        }

        // 检查直播间id
        if (mCurrentLiveId != null && mCurrentLiveId.equalsIgnoreCase(liveId)) {
            return true;
        }

        mRnPageUrl = baseUrl;
        mCurrentLiveId = liveId;
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        // Keys match those read in onRestoreInstanceState and, for "url", in handleIntent.
        if (!TextUtils.isEmpty(mRnPageUrl)) {
            outState.putString("url", mRnPageUrl);
        }
        if (!TextUtils.isEmpty(mCurrentLiveId)) {
            outState.putString("id", mCurrentLiveId);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onStart, so restored values only affect later reuse checks in onNewIntent,
        // not the fragment onCreate already built.
        if (savedInstanceState.containsKey("url")) {
            mRnPageUrl = savedInstanceState.getString("url");
        }
        if (savedInstanceState.containsKey("id")) {
            mCurrentLiveId = savedInstanceState.getString("id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        mIsPaused = false;
        if (mRnProvider != null) {
            mRnProvider.onActivityResume(mActReference);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        mIsPaused = true;
        if (mRnProvider != null) {
            mRnProvider.onActivityPause(mActReference);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // Removed synchronously before super.onDestroy, while the fragment manager is still
        // usable.
        if (mReactNativeFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mReactNativeFragment).commitNowAllowingStateLoss();
        }
        mReactNativeFragment = null;
        if (getWindow() != null && getWindow().getDecorView() != null &&
                getWindow().getDecorView().getHandler() != null) {
            // Clears every pending callback and message on the decor view's handler so none run
            // after destruction.
            getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        InputMethodManagerLeakUtils.fixInputMethodManagerLeak(this);
        if (mRnProvider != null) {
            mRnProvider.onActivityDestroy(mActReference);
            // Nulled so no later call reaches the provider.
            mRnProvider = null;
        }
        RnPageManager.removePageRecord(mActReference);
    }

    /**
     * 处理透明沉浸
     */
    private void handleWindow() {
        boolean handled = false;
        // For the one brand and model matched here, all window handling is skipped.
        if (android.os.Build.BRAND.equalsIgnoreCase("htc") && android.os.Build.MODEL.contains("M8w")) {
            // 特殊情况，htc m8w不处理
            handled = true;
        }

        if (!handled) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // Looked up by reflection; where these fields do not exist getDeclaredField
                // throws, the catch leaves handled false, and the fallback below runs.
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                final Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                meizuFlags.setAccessible(true);
                int flags = meizuFlags.getInt(layoutParams);
                int value = field.getInt(null);
                // ORs the looked-up flag constant into the flags field of the current params, then
                // reapplies them.
                meizuFlags.setInt(layoutParams, flags | value);
                getWindow().setAttributes(layoutParams);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                handled = true;
            } catch (Exception ignore) {
            }
        }

        // Fallback on API 21 and above: light status-bar icons, layout drawn under the status bar,
        // and the window itself painting the bar background in the given colour.
        if (!handled && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0x01ffffff);
        }
    }
}
