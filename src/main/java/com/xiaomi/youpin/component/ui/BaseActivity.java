/*
 * Base activity that sets up a title-less window with a translucent status bar, derives a page
 * name from the url extra, and reports page views to XmPluginHostApi on resume and pause. It also
 * follows a global navigation-bar setting. A ContentObserver on mListenHandler posts a message
 * that the H handler turns into onNavBarStyleChanged, which restyles the container view. The
 * observer is registered and fired once in onCreate and unregistered in onDestroy. Subclasses plug
 * in through handleIntentData, handleMessage and enableStatics.
 */
package com.xiaomi.youpin.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.mirn_sdk.utils.InputMethodManagerLeakUtils;
import com.xiaomi.youpin.component.R;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Delivers to handleMessage through a weak reference; it is created in onCreate, so it is null
     * before then.
     */
    public Handler mHandler;

    public boolean mIsResumed = false;

    public static final int MSG_NAV_BAR_STYLE_CHANGE = 100001;

    public ContentObserver mContentObserver;

    protected Context mContext;

    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";


    /**
     * True once a view record has been reported; it starts false so the first report marks a new
     * visit.
     */
    protected boolean mIsBack = false;

    protected boolean mEnableStatics = true;

    /**
     * Filled from the url extra in onCreate, and it may become null when the extra is absent; in
     * that case the page name falls back to the class's simple name.
     */
    protected String mUrl = "";

    protected String mParamsUrl;

    protected String mPageName = "";

    protected TextView mDevModeTextView;

    /**
     * Snapshot taken in onCreate and updated in place, so each onConfigurationChanged diff covers
     * only the changes since the previous call.
     */
    Configuration mConfiguration;

    public Handler mListenHandler = new Handler();

    public Handler mDealHandler = new H<>(this);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so the rest of onCreate still runs after a false
        // return, including observer registration.
        if (!this.handleIntentData(this.getIntent())) {
            finish();
        }
        // An activity that is not its task's root and was started by a launcher MAIN intent
        // finishes itself; the setup below still runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (action != null) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                }
            }
        }

        mContext = this;
        // requestWindowFeature must run before content is set, so subclasses must call
        // super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TitleBarUtil.enableTranslucentStatus(getWindow());
        mHandler = new ActivityHandler(this);

        initMiuiTextTypeface();

        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(mUrl)) {
                mPageName = UrlConstants.parseShortPath(mUrl);
            } else {
                mPageName = this.getClass().getSimpleName();
            }
        }
        mConfiguration = new Configuration(this.mContext.getResources().getConfiguration());
        initContentObserver();
    }

    protected boolean handleIntentData(Intent intent) {
        return true;
    }

    protected void initContentObserver() {
        mContentObserver = new ContentObserver(mListenHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Restyling is deferred to a message, so even the immediate call below runs only
                // after onCreate returns, once a subclass has had the chance to set its content
                // view.
                mDealHandler.sendEmptyMessage(MSG_NAV_BAR_STYLE_CHANGE);

            }
        };
        registerNavBarStyleListener(this, mContentObserver);
        // Fires once right away so the current setting is applied without waiting for a change.
        mContentObserver.onChange(false);
    }

    /**
     * 注册导航栏Style变化监听
     */

    public static void registerNavBarStyleListener(Context context, ContentObserver contentObserver) {
        // notifyForDescendants is false, so only that exact global key is observed.
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(FORCE_FSG_NAV_BAR), false, contentObserver);
    }

    /**
     * 注销导航栏Style变化监听
     */

    public static void unregisterNavBarStyleListener(Context context, ContentObserver contentObserver) {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }


    /**
     * Reads the global setting and restyles the view with id container; if that view is absent,
     * neither branch changes anything.
     */
    public void onNavBarStyleChanged() {
        // 判断导航栏样式
        LogUtils.d("nativeV", "3");
        // A missing setting reads as 0, so by default the container fits system windows and the
        // navigation bar is opaque white.
        boolean shouldHideDarkMask = Settings.Global.getInt(getContentResolver(), FORCE_FSG_NAV_BAR, 0) == 0;

        if (shouldHideDarkMask) {
            View viewById = findViewById(com.xiaomi.youpin.component.R.id.container);
            if (viewById != null) {
                viewById.setFitsSystemWindows(true);
                viewById.setPadding(viewById.getPaddingLeft(), 0, viewById.getPaddingRight(), viewById.getPaddingBottom());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setNavigationBarColor(Color.WHITE);
            }
        } else {
            View viewById = findViewById(com.xiaomi.youpin.component.R.id.container);
            if (viewById != null) {
                viewById.setFitsSystemWindows(false);
                // Runs once. On the next inset pass it makes the navigation bar translucent and
                // transparent, zeroes the top padding, consumes the insets and removes itself;
                // requestApplyInsets below starts that pass.
                viewById.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        LogUtils.d("nativeV", "1");
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        View rootLayout = findViewById(com.xiaomi.youpin.component.R.id.container);
                        rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
                        getWindow().setNavigationBarColor(Color.TRANSPARENT);
                        rootLayout.setOnApplyWindowInsetsListener(null);
                        return insets.consumeSystemWindowInsets();
                    }
                });
                viewById.requestApplyInsets();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        if (mEnableStatics && XmPluginHostApi.instance() != null) {
            // Reports the page name, url and visit flag to the host's view record, paired with
            // addViewEndRecord in onPause.
            XmPluginHostApi.instance().addViewRecord(this.getPageName(), mUrl, "", getIsBackVal());
            mIsBack = true;
        }
        addWatermark(this);

        // 处理沉浸导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(Color.WHITE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // updateFrom copies the changed fields into the snapshot and returns a bit mask of them;
        // for example, a window resize sets CONFIG_SCREEN_SIZE.
        int diff = mConfiguration.updateFrom(newConfig);
        super.onConfigurationChanged(newConfig);
        boolean fold_sc_diff = (diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        LogUtils.d("foldableFitBaseActivity", "  " + newConfig.toString());
        if (fold_sc_diff) {
            int screenLayout = newConfig.screenLayout;
        }

    }

    @Override
    protected void onPause() {
        // Exceptions from the superclass are reported and swallowed, so the resume flag and the
        // view-end record still update.
        try {
            super.onPause();
        } catch (Exception e) {
            LogUtils.postCatchedException(e);
        }
        mIsResumed = false;
        if (mEnableStatics && XmPluginHostApi.instance() != null) {
            XmPluginHostApi.instance().addViewEndRecord();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it in memory, and delivers to
     * handleMessage only while the activity exists and is not finishing.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<BaseActivity> mRefActivity;

        private ActivityHandler(BaseActivity activity) {
            this.mRefActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRefActivity != null) {
                BaseActivity activity = mRefActivity.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Empty by default; subclasses override it to receive messages sent through mHandler.
     */
    public void handleMessage(Message msg) {}

    public void enableStatics(boolean enable) {
        this.mEnableStatics = enable;
    }

    protected String getPageName() {
        return mPageName;
    }

    public String getUrl(){
        return mUrl;
    }

    /**
     * Returns 2 on the first call and 1 on every later call, because the call itself sets mIsBack.
     */
    public int getIsBackVal() {
        int val;
        if (mIsBack) {
            val = 1;
        } else {
            val = 2;
        }

        mIsBack = true;
        return val;
    }

    /**
     * Reflectively adds a fixed package name to a static font whitelist set on an optional
     * platform class; a missing class or field, or any other exception, is ignored.
     */
    protected void initMiuiTextTypeface() {
        try {
            Class<?> typeUtils = Class.forName("miui.util.TypefaceUtils");
            Field field = typeUtils.getDeclaredField("mFontsWhiteList");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            HashSet<String> fontsWhiteList = (HashSet<String>) field.get(typeUtils);
            if (fontsWhiteList != null) {
                fontsWhiteList.add("com.xiaomi.mijiashop");
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Exceptions from the superclass onStop are swallowed without being reported.
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages for mHandler and for the decor view's handler so that nothing
        // queued runs against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getHandler() != null) {
            getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        }
        InputMethodManagerLeakUtils.fixInputMethodManagerLeak(this);
        // Pairs with the registration in initContentObserver; the anonymous observer refers to
        // this activity, so leaving it registered would keep the activity reachable from the
        // resolver.
        if (mContentObserver != null) {
            unregisterNavBarStyleListener(this, mContentObserver);
        }
    }

    protected boolean isInMagicWindow() {
        return getResources().getConfiguration().toString().contains("magic-windows");
    }

    /**
     * In dev mode only, adds one centred, nearly transparent text view over the content frame;
     * mDevModeTextView guards against adding it again on later resumes.
     */
    public void addWatermark(final Activity act) {
        if (XmPluginHostApi.instance() != null && XmPluginHostApi.instance().isDevMode()) {
            if (mDevModeTextView != null) return;
            FrameLayout rootLayout = (FrameLayout) act.findViewById(android.R.id.content);
            mDevModeTextView = new TextView(act);
            mDevModeTextView.setText("本地页面");
            mDevModeTextView.setTextColor(ColorStateList.valueOf(0x0f000000));
            mDevModeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            rootLayout.addView(mDevModeTextView, params);
            MMKV.defaultMMKV().getBoolean("yp_test_switch_autosize", false);
        }


    }

    /**
     * Handles only MSG_NAV_BAR_STYLE_CHANGE. Unlike ActivityHandler, it calls into the activity
     * even while it is finishing and skips it only once the activity has been collected.
     */
    public static class H<T extends BaseActivity> extends Handler {

        public WeakReference<T> contextWeakReference;

        public H(T context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg.what == MSG_NAV_BAR_STYLE_CHANGE) {

                T mContext = contextWeakReference.get();
                if (mContext != null) {
                    mContext.onNavBarStyleChanged();
                }
            }
        }


    }
}
