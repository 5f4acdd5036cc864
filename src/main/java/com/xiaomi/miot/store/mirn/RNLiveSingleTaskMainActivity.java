/*
 * Hosts one React Native page fragment in a single-task activity, taking the page URL from the
 * launching intent's data URI. handleIntent compares the new URL and its "id" query parameter with
 * the current ones, and onNewIntent replaces the fragment only when it reports a different page.
 * On recreation, saved fragment state is discarded while the URL and id are saved and restored.
 * The activity is recorded with RnPageManager and reported to the store API provider on create,
 * resume, pause and destroy. handleWindow sets up a translucent or light status bar depending on
 * the device.
 */
package com.xiaomi.miot.store.mirn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.mirn_sdk.utils.InputMethodManagerLeakUtils;
import com.xiaomi.miot.store.utils.Utils;
import com.xiaomi.youpin.component.router.RnPageManager;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * RN框架Activity，主要用来承载MiotFragment
 */
public class RNLiveSingleTaskMainActivity extends RNBaseReactFragmentActivity {
    /**
     * Key under which fragment state is saved; removing it before super.onCreate stops the old
     * fragment being restored next to the new one created below.
     */
    static final String FRAGMENTS_TAG = "android:support:fragments";
    private static final String TAG = "MiotStoreLiveSingleTaskMainActivity";
    private static final String TAG_LIVE = "TAG_LIVE";
    private String mRnPageUrl;
    /**
     * "id" query parameter of the current page URL; with mRnPageUrl it decides whether a new
     * intent opens a different page.
     */
    private String mCurrentLiveId;
    RNStoreApiProvider mRnProvider;
    boolean mIsPaused = false;
    private WeakReference<Activity> mActReference;
    public Uri mUri;

    public final static int TIME_FINISH = 30000;
    final static int MSG_AUTO_FINISH = 1;

    /**
     * Updates only the stored URL and id without replacing the fragment; a URL ending in "?id=42"
     * sets the id to "42".
     */
    public void changeBaseUrl(String rnPageUrl) {
        this.mRnPageUrl = rnPageUrl;
        Uri uri = Uri.parse(mRnPageUrl);
        mCurrentLiveId = uri.getQueryParameter("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 不恢复已保存的fragment状态
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");

        Utils.setTranslucentStatus(true, this);
        handleWindow();
        // Without the store API no fragment can be built, so the activity finishes before any
        // layout or page record is set up.
        if (MiotStoreApi.getInstance() == null) {
            LogUtils.e(TAG, "mStoreApiManager  == null finish");
            finish();
            return;
        }
        handleIntent(savedInstanceState);

        // One weak reference is shared by the page record and the provider callbacks, so onDestroy
        // removes exactly what was added.
        mActReference = new WeakReference<>(this);
        //添加页面到全局记录
        RnPageManager.addPageRecord(mActReference, TAG_LIVE);


        setContentView(R.layout.miotstore_main_activity);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        mReactNativeFragment = MiotStoreApi.getInstance().newMiotStoreFragment(mRnPageUrl, false);

        trans.replace(R.id.container, mReactNativeFragment);
        // commit is asynchronous; the fragment is attached on a later frame.
        trans.commit();

        //触发callback
        MiRNAppStoreApiManager miRNAppStoreApiManager = MiRNAppStoreApiManager.getInstance();
        if (miRNAppStoreApiManager != null) {
            mRnProvider = miRNAppStoreApiManager.getAppStoreApiProvider();
            if (mRnProvider != null) {
                mRnProvider.onActivityCreate(mActReference);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        // True means the same page is requested again, so the existing fragment is kept.
        if (handleIntent(intent.getExtras())) {
            return;
        }

        mReactNativeFragment = MiotStoreApi.getInstance().newMiotStoreFragment(mRnPageUrl, false);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.replace(R.id.container, mReactNativeFragment);
        // Runs the replacement at once and does not throw if the activity's state has already been
        // saved.
        trans.commitNowAllowingStateLoss();
    }

    /**
     * 处理串参的Intent，设置mRnPageUrl，然后host使用
     *
     * host reactNativeRouter onResume等使用 mUri 成员变量
     *
     * @return 返回当前 Intent 是否与上一次 Intent 一致，一致返回 true，否则返回 false
     */
    private boolean handleIntent(Bundle savedInstanceState) {

        // Reads getIntent(), so onNewIntent must call setIntent first for the new data to be seen
        // here.
        Uri uri = getIntent().getData();
        mUri = uri;
        // The saved URL is used only when the intent carries no data URI.
        if (savedInstanceState != null && uri == null) {
            String savedUrl = savedInstanceState.getString("url");
            if (!TextUtils.isEmpty(savedUrl)) {
                uri = Uri.parse(savedUrl);
            }
        }

        String newLiveId = null;
        String newRnUrl;

        if (uri == null) {
            // Without a URI a fixed default URL with no id is used.
            newRnUrl = "http://home.mi.com/shop/main";
        } else {
            newLiveId = uri.getQueryParameter("id");
            newRnUrl = uri.toString();
        }

        // LiveId 不一样，或者 Url都不一样，则不一致，则跳转新页面
        if (mCurrentLiveId == null || !mCurrentLiveId.equalsIgnoreCase(newLiveId)) {
            if (mRnPageUrl == null || !mRnPageUrl.equalsIgnoreCase(newRnUrl)) {
                mRnPageUrl = newRnUrl;
                mCurrentLiveId = newLiveId;
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        // Only non-empty values are saved; handleIntent reads "url" back in onCreate.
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
        // Runs after onCreate, so these saved values replace whatever handleIntent chose there.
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
        if (mReactNativeFragment != null) {
            // Removed synchronously before super.onDestroy so the fragment is torn down while the
            // activity still exists.
            getSupportFragmentManager().beginTransaction().remove(mReactNativeFragment).commitNowAllowingStateLoss();
        }
        mReactNativeFragment = null;

        if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getHandler() != null) {
            // A null token removes every pending callback and message on the decor view's handler.
            getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        InputMethodManagerLeakUtils.fixInputMethodManagerLeak(this);
        if (mRnProvider != null) {
            mRnProvider.onActivityDestroy(mActReference);
            mRnProvider = null;
        }
        //移除对应页面记录
        RnPageManager.removePageRecord(mActReference);
    }

    /**
     * 处理状态栏相关属性
     */
    private void handleWindow() {
        // True for one specific device brand and model, which skips both status bar styling paths
        // below.
        boolean isContinueSize = Build.BRAND.equalsIgnoreCase("htc") && Build.MODEL.contains("M8w");

        // 通过反射设置魅族深色状态栏图标
        if (!isContinueSize) {
            try {
                WindowManager.LayoutParams winParams = getWindow().getAttributes();
                // Hidden vendor fields are looked up by reflection; where they do not exist an
                // exception is thrown, the empty catch leaves isContinueSize false, and the
                // standard path below runs.
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags1 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                meizuFlags1.setAccessible(true);
                int darkFlag = meizuFlags.getInt(null);
                int flags = meizuFlags1.getInt(winParams);
                flags |= darkFlag;
                meizuFlags1.setInt(winParams, flags);
                getWindow().setAttributes(winParams);
                // 设置系统状态栏透明
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Success marks the status bar as styled so the standard path is skipped.
                isContinueSize = true;
            } catch (Exception e) {
            }
        }

        //标准Android5.0以上的方式，进行沉浸式
        if (!isContinueSize && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Dark status bar icons, with content laid out under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Almost transparent status bar color
            window.setStatusBarColor(0x01ffffff);
        }
    }
}
