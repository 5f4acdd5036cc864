/*
 * Shows repair progress in two fragments, starting with the query one. The detail fragment is
 * built only when its tag is requested through the inherited fragment machinery. The shopping bar
 * is turned off, and the home button is rebound to simply close the activity.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.RepairProgressDetailFragment;
import com.xiaomi.shop.ui.RepairProgressQueryFragment;

public class RepairProgressActivity extends BaseActivity {
    public static final String TAG = "RepairProgressActivity";

    public static final String TAG_REPAIR_PROGRESS_QUERY_FRAGMENT = "tag_repair_progress_query_fragment";
    public static final String TAG_REPAIR_PROGRESS_DETAIL_FRAGMENT = "tag_repair_progress_detail_fragment";

    private RepairProgressQueryFragment mRepairProgressSearchFragment;
    private RepairProgressDetailFragment mRepairProgressDetailFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.repair_progress_activity);

        showFragment(TAG_REPAIR_PROGRESS_QUERY_FRAGMENT, null, false);
        setShoppingBarEnable(false);
        // mHomeButton is inherited and must be non-null once the content view is set, or this call
        // throws. The listener replaces any handler set earlier, so home just finishes this
        // activity.
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected Fragment newFragmentByTag(String tag) {
        // TextUtils.equals is null-safe, but a null tag matches neither constant, so null is
        // returned as for any unknown tag.
        Fragment fragment = null;
        if (TextUtils.equals(tag, TAG_REPAIR_PROGRESS_QUERY_FRAGMENT)) {
            mRepairProgressSearchFragment = new RepairProgressQueryFragment();
            fragment = mRepairProgressSearchFragment;
        } else if (TextUtils.equals(tag, TAG_REPAIR_PROGRESS_DETAIL_FRAGMENT)) {
            mRepairProgressDetailFragment = new RepairProgressDetailFragment();
            fragment = mRepairProgressDetailFragment;
        }
        return fragment;
    }
}
