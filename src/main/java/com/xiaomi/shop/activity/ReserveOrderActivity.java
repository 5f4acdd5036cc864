/*
 * Shows the user's reservations. onCreate sets the layout and title, then shows the list fragment.
 * The factory override builds the list or the detail fragment for the matching tag.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.ReserveDetailFragment;
import com.xiaomi.shop.ui.ReserveListFragment;

public class ReserveOrderActivity extends BaseActivity {
    public static final String TAG = "ReserveOrderActivity";
    public static final String TAG_RESERVE_LIST = "tag_reserve_list";
    public static final String TAG_RESERVE_DETAIL = "tag_reserve_detail";
    private ReserveListFragment mReserveListFragment;
    private ReserveDetailFragment mReserveDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.reserve_list_activity);

        setTitle(R.string.account_my_reserve_list);
        showFragment(TAG_RESERVE_LIST, null, false);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Each request builds a new fragment and overwrites the matching field, and an unknown tag
        // returns null.
        Fragment fragment = null;
        if (TAG_RESERVE_LIST.equals(tag)) {
            mReserveListFragment = new ReserveListFragment();
            fragment = mReserveListFragment;
        } else if (TAG_RESERVE_DETAIL.equals(tag)) {
            mReserveDetailFragment = new ReserveDetailFragment();
            fragment = mReserveDetailFragment;
        }
        return fragment;
    }
}
