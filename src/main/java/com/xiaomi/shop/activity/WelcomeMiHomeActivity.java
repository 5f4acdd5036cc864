/*
 * Shows the welcome screen for one MiHome entry, identified by an int extra that defaults to 0,
 * with the shopping status bar hidden. onCreate always shows the welcome fragment. When the
 * activity is started with the comment-list action, it also shows the comment list fragment, and
 * both get the same id bundle. newFragmentByTag creates the fragment for each tag, and onStop
 * stops WelcomeMiHomeService.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.WelcomeMiHomeService;
import com.xiaomi.shop.ui.MiHomeCommentListFragment;
import com.xiaomi.shop.ui.WelcomeMiHomeFragment;

public class WelcomeMiHomeActivity extends BaseActivity {

    public static final String TAG_WELCOME_MIHOME = "tag_welcome_mihome";

    public static final String TAG_MIHOME_COMMENT_LIST = "tag_mihome_comment_list";

    private WelcomeMiHomeFragment mWelcomeMiHomeFragment;

    private MiHomeCommentListFragment mMiHomeCommentListFragment;

    private String mAction;

    private int mMiHomeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.welcome_mihome_activity);
        mMiHomeId = getIntent().getExtras().getInt("com.xiaomi.shop.extra_mihome_id", 0);
        mAction = getIntent().getAction();

        mShoppingStatusBar.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putInt("com.xiaomi.shop.extra_mihome_id", mMiHomeId);

        showFragment(TAG_WELCOME_MIHOME, bundle, false);
        if ("com.xiaomi.shop.action_mihome_comment_list".equals(mAction)) {
            showFragment(TAG_MIHOME_COMMENT_LIST, bundle, false);
        }
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Each known tag gets a new fragment that is also kept in its field; any other tag yields
        // null.
        Fragment fragment = null;
        if (TextUtils.equals(tag, TAG_WELCOME_MIHOME)) {
            mWelcomeMiHomeFragment = new WelcomeMiHomeFragment();
            fragment = mWelcomeMiHomeFragment;
        } else if (TextUtils.equals(tag, TAG_MIHOME_COMMENT_LIST)) {
            mMiHomeCommentListFragment = new MiHomeCommentListFragment();
            fragment = mMiHomeCommentListFragment;
        }
        return fragment;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is asked to stop each time the activity stops.
        stopService(new Intent(this, WelcomeMiHomeService.class));
    }
}
