/*
 * Loads the URL passed in the "com.xiaomi.shop.extra_compaign_url" extra into a web fragment
 * declared in the layout. Both a fresh launch and a reused instance go through handleIntent, which
 * loads the URL or finishes when there is none. Back presses go to the fragment first. The static
 * launchers build that intent, and the BaseActivity overload also plays the open animation.
 */
package com.xiaomi.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseWebFragment;

/**
 * 一个全屏的，没有 title bar 的 web 展示 activity。
 */
public class FullScreenLandWebActivity extends BaseActivity {
    private BaseWebFragment mCampainFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setCustomContentView(R.layout.fullscreen_web_activity);
        setTitleBarEnable(false);

        // The fragment comes from the inflated layout, so this lookup must follow
        // setCustomContentView, and handleIntent relies on it being non-null.
        mCampainFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentById(R.id.campaign_fragment);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra("com.xiaomi.shop.extra_compaign_url");
        // A missing or empty extra closes the activity instead of leaving a blank page.
        if (!TextUtils.isEmpty(url)) {
            showWebView(url);
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent() calls return the newest URL rather
        // than the one that first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }


    private void showWebView(String url) {
        mCampainFragment.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports it did not consume the back press.
        if (!mCampainFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public static void startActivityStandard(Context context, String url) {
        Intent intent = new Intent(context, FullScreenLandWebActivity.class);
        intent.putExtra("com.xiaomi.shop.extra_compaign_url", url);
        context.startActivity(intent);
    }

    /**
     * Java picks this overload whenever the caller's static type is BaseActivity, so those callers
     * get the custom open transition.
     */
    public static void startActivityStandard(BaseActivity context, String url) {
        Intent intent = new Intent(context, FullScreenLandWebActivity.class);
        intent.putExtra("com.xiaomi.shop.extra_compaign_url", url);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }
}
