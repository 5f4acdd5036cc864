/*
 * Shake-game screen that sets its layout and title, hides the shopping bar and starts on the shake
 * fragment; newFragmentByTag maps the shake and shake-success tags to fresh fragments.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.ColaShakeFragment;
import com.xiaomi.shop.ui.ColaShakeSuccessFragment;

public class ColaShakeActivity extends BaseActivity {

    public static final String TAG = "ColaShakeActivity";
    public static final String TAG_SHAKE_FRAGMENT = "tag_shake_fragment";
    public static final String TAG_SHAKE_SUCCESS_FRAGMENT = "tag_shake_success_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.shake_activity);
        setTitle(R.string.cola_shake_title);
        showFragment(TAG_SHAKE_FRAGMENT, null, false);
        setShoppingBarEnable(false);
    }

    @Override
    public Fragment newFragmentByTag(String tag) {
        // Each call builds a new fragment, and any tag other than the two shake tags gives null.
        return TextUtils.equals(tag, TAG_SHAKE_FRAGMENT) ? new ColaShakeFragment()
                : TAG_SHAKE_SUCCESS_FRAGMENT.equals(tag) ? new ColaShakeSuccessFragment() : null;
    }
}
