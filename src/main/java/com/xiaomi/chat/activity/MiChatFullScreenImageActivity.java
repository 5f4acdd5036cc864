/*
 * Shows one full-screen image fragment with the title bar turned off, passing the launching
 * intent's extras straight to it. onCreate reads the extras first and then asks for the fragment
 * by tag.
 */
package com.xiaomi.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xiaomi.chat.ui.ChatImageFullScreenFragment;
import com.xiaomi.shop.R;

public class MiChatFullScreenImageActivity extends BaseActivity{

    public static final String TAG_CHAT_IMAGE_FULL_SCREEN = "tag_chat_image_full_screen";

    private ChatImageFullScreenFragment mChatImageFullScreenFragment;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.michat_image_activity);
        setTitleBarEnable(false);
        handleIntent();
        showFragment(TAG_CHAT_IMAGE_FULL_SCREEN, mBundle, false);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mBundle = intent.getExtras();
    }

    /**
     * Builds the image fragment for its tag and keeps it in a field. Any other tag returns null.
     */
    @Override
    protected Fragment newFragmentByTag(String tag) {
        Fragment fragment = null;
        if(TAG_CHAT_IMAGE_FULL_SCREEN.equals(tag)){
            mChatImageFullScreenFragment = new ChatImageFullScreenFragment();
            fragment = mChatImageFullScreenFragment;
        }

        return fragment;
    }
}
