package com.xiaomi.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;

import java.util.ArrayList;

/**
 * The chat screens' base: the shop's screen frame (title bar, content), with a customer-service
 * button in the title bar and a record of the fragments shown onto the back stack.
 */
public class BaseActivity extends com.xiaomi.shop.activity.BaseActivity {
    protected FrameLayout mContentContainer;
    protected View mKefuStatusBar;
    private final ArrayList<String> mTagsPushed = new ArrayList<String>();

    @Override
    public void setCustomContentView(int layoutResId) {
        super.setCustomContentView(layoutResId);
        mContentContainer = (FrameLayout) findViewById(R.id.base_content);
        TextView kefu = new TextView(this);
        kefu.setText(R.string.michat_kefu_bar);
        mKefuStatusBar = kefu;
        setRightView(mKefuStatusBar);
    }

    public void setKefuBarEnable(boolean enable) {
        if (mKefuStatusBar != null) {
            mKefuStatusBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showFragment(String tag, Bundle bundle, boolean addToBackStack) {
        super.showFragment(tag, bundle, addToBackStack);
        if (addToBackStack) {
            mTagsPushed.add(tag);
        }
    }

    /** Forgets the last fragment shown onto the back stack, as the back key takes it off. */
    public void removeLastTagPushed() {
        if (!mTagsPushed.isEmpty()) {
            mTagsPushed.remove(mTagsPushed.size() - 1);
        }
    }
}
