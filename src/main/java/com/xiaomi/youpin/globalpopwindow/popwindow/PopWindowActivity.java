/*
 * Transparent full-screen activity that hosts the web view shared through YouPinWebViewManager as
 * a pop-up overlay. onCreate lays out behind the system bars, snapshots the configuration, reads
 * the background colour and registers a local broadcast receiver before attaching the web view. It
 * closes on the close broadcast or on an orientation change. onDestroy tears down the shared web
 * view and unregisters the receiver.
 */
package com.xiaomi.youpin.globalpopwindow.popwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.youpin.globalpopwindow.webview.YouPinWebViewManager;
import com.xiaomi.youpin.globalpopwindow.webview.YouPinWebview;

import org.jetbrains.annotations.NotNull;

public class PopWindowActivity extends FragmentActivity {
    private static final String TAG = "PopWindowActivity";

    private YouPinWebview mWebview;

    private String backgroundcolor;
    public static final String BROADCAST_CLOSE = "broadcast_close";
    private static final String SHOP_ACTION_ON_LOGIN = "com.xiaomi.shop.action.on_login";
    private Configuration configuration;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations make the overlay appear instantly; finish does the same on exit.
        overridePendingTransition(0, 0);
        initStatusBar();
        initData();
        initView();
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        // updateFrom returns a bitmask of the fields that differ from the snapshot taken in
        // initData and updates the snapshot. Any rotation finishes the pop-up instead of re-laying
        // it out.
        int changes = configuration.updateFrom(newConfig);
        boolean orientationChanged = (changes & ActivityInfo.CONFIG_ORIENTATION) != 0;
        super.onConfigurationChanged(newConfig);
        if (orientationChanged) {
            finish();
        }
    }

    /**
     * 初始化状态栏为透明
     */
    private void initStatusBar() {
        // Lets content draw behind the status and navigation bars, which are then made transparent
        // below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void initData() {
        configuration = new Configuration(getResources().getConfiguration());
        backgroundcolor = getIntent().getStringExtra(YouPinWebViewManager.DATA_BACKGROUND);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(BROADCAST_CLOSE)) {
                    finish();
                } else if (action != null && action.equals(SHOP_ACTION_ON_LOGIN)) {

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHOP_ACTION_ON_LOGIN);
        intentFilter.addAction(BROADCAST_CLOSE);

        // onDestroy unregisters this receiver. initData runs before initView, so the receiver
        // exists even when initView finishes early.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    private void initView() {
        final FrameLayout mContainer = findViewById(android.R.id.content);
        mWebview = YouPinWebViewManager.get().getWebview();
        // With no web view to host there is nothing to show, so the activity closes immediately.
        if (mWebview == null) {
            Log.e(TAG, "mWebview==null");
            finish();
            return;
        }
        YouPinWebViewManager.get().registerActivity(this);
        // Kept invisible until the first layout pass so the background colour is applied before it
        // appears.
        mWebview.setVisibility(View.INVISIBLE);
        mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // This runs after initView has finished, so an empty extra has already become
                    // the default colour. An unparseable colour throws, is caught, and leaves the
                    // previous background.
                    mWebview.setBackgroundColor(Color.parseColor(backgroundcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWebview.setVisibility(View.VISIBLE);
                if (mContainer != null) {
                    mContainer.requestLayout();
                }
                // The listener is removed so it runs only on the first layout.
                mWebview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewParent mWebParent = mWebview.getParent();
        // The web view is shared and may still be attached to another parent. addView throws if
        // the view already has a parent.
        if (mWebParent instanceof ViewGroup) {
            ((ViewGroup) mWebParent).removeView(mWebview);
        }
        mContainer.addView(mWebview, params);

        if (TextUtils.isEmpty(backgroundcolor)) {
            // Default is black with alpha 0xB3 (179 of 255, about 70% opacity).
            backgroundcolor = "#B3000000";
        }

        // Commits any display counters staged by PopWindowHelper.shouldShowPopUpWindow.
        PopWindowHelper.with(this).saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so closing also has no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Destroys the shared web view through the manager rather than only detaching it from
            // this activity.
            YouPinWebViewManager.get().destroyWebView();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
