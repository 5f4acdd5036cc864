/*
 * Hosts the shake feature's screens in one activity. onCreate shows the shake fragment under
 * TAG_SHAKE_FRAGMENT and puts a cup image in the right-hand title area; tapping it asks for the
 * cup fragment. newFragmentByTag maps each of the four tag constants to a fresh fragment and
 * stores it in the matching field. hideCup and showCup toggle that cup image.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.ui.ShakeCupFragment;
import com.xiaomi.shop.ui.ShakeFragment;
import com.xiaomi.shop.ui.ShakeHistoryFragment;
import com.xiaomi.shop.ui.ShakeSuccessFragment;

public class ShakeActivity extends BaseActivity {

    public static final String TAG = "ShakeActivity";

    public static final String TAG_SHAKE_FRAGMENT = "tag_shake_fragment";
    public static final String TAG_SHAKE_SUCCESS_FRAGMENT = "tag_shake_success_fragment";
    public static final String TAG_SHAKE_HISTORY_FRAGMENT = "tag_shake_history_fragment";
    public static final String TAG_SHAKE_CUP_FRAGMENT = "tag_shake_cup_fragment";

    private ShakeFragment mShakeFragment;
    private ShakeSuccessFragment mShakeSuccessFragment;
    private ShakeHistoryFragment mShakeHistoryFragment;
    private ShakeCupFragment mShakeCupFragment;
    private ImageView mCupBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.shake_activity);
        setTitle(R.string.shake_title);
        showFragment(TAG_SHAKE_FRAGMENT, null, false);
        // mCupBar is assigned only here, so hideCup and showCup must not be called before onCreate
        // has run.
        mCupBar = new ImageView(this);
        mCupBar.setBackgroundResource(R.drawable.cup);
        mCupBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cup screen is requested with true as the third argument, while the initial
                // shake screen in onCreate passes false.
                showFragment(TAG_SHAKE_CUP_FRAGMENT, null, true);
            }
        });
        setRightView(mCupBar);
    }

    @Override
    public Fragment newFragmentByTag(String tag) {
        BaseFragment fragment = null;

        // A null or unmatched tag falls through every branch and returns null. Each call builds a
        // new instance and overwrites its field, so each field holds only the most recent fragment
        // for its tag.
        if (TextUtils.equals(tag, TAG_SHAKE_FRAGMENT)) {
            mShakeFragment = new ShakeFragment();
            fragment = mShakeFragment;
        } else if (TAG_SHAKE_SUCCESS_FRAGMENT.equals(tag)) {
            mShakeSuccessFragment = new ShakeSuccessFragment();
            fragment = mShakeSuccessFragment;
        } else if (TAG_SHAKE_HISTORY_FRAGMENT.equals(tag)) {
            mShakeHistoryFragment = new ShakeHistoryFragment();
            fragment = mShakeHistoryFragment;
        } else if (TAG_SHAKE_CUP_FRAGMENT.equals(tag)) {
            mShakeCupFragment = new ShakeCupFragment();
            fragment = mShakeCupFragment;
        }

        return fragment;
    }

    public void hideCup() {
        // GONE also drops the image's space from the title layout, unlike INVISIBLE.
        mCupBar.setVisibility(View.GONE);
    }

    public void showCup() {
        mCupBar.setVisibility(View.VISIBLE);
    }
}
