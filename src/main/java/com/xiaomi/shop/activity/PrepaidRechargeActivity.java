/*
 * Hosts the prepaid recharge screen. onCreate sets the layout and shows the recharge fragment by
 * its tag, and the overridden factory builds a fresh fragment for each of the two tags it knows.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.PrepaidRechargeFragment;
import com.xiaomi.shop.ui.RechargeInfoFragment;

public class PrepaidRechargeActivity extends BaseActivity {
    public static final String TAG_PREPAID_RECHARGE = "tag_prepaid_recharge";
    public static final String TAG_RECHARGE_INFO = "tag_recharge_info";
    private PrepaidRechargeFragment mPrepaidRechargeFragment;
    private RechargeInfoFragment mRechargeInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomContentView(R.layout.prepaid_recharge_activity);

        showFragment(TAG_PREPAID_RECHARGE, null, false);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Any tag other than the two constants yields null. Each matching call replaces the stored
        // field with a new instance, so the field holds the most recently built fragment.
        Fragment fragment = null;
        if (TAG_PREPAID_RECHARGE.equals(tag)) {
            mPrepaidRechargeFragment = new PrepaidRechargeFragment();
            fragment = mPrepaidRechargeFragment;
        } else if (TAG_RECHARGE_INFO.equals(tag)) {
            mRechargeInfoFragment = new RechargeInfoFragment();
            fragment = mRechargeInfoFragment;
        }
        return fragment;
    }
}
