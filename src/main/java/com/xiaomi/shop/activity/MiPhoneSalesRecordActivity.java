/*
 * Hosts the sales record screens, which can be a query fragment or a detail fragment. onCreate
 * sets the layout, opens on the query fragment, turns off the shopping bar and makes the home
 * button close the activity. newFragmentByTag builds whichever fragment matches a tag and keeps a
 * reference to it in a field.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.MiPhoneSalesRecordDetailFragment;
import com.xiaomi.shop.ui.MiPhoneSalesRecordQueryFragment;

public class MiPhoneSalesRecordActivity extends BaseActivity {

    public static final String TAG = "MiPhoneSalesRecordActivity";
    public static final String TAG_SALES_RECORD_QUERY_FRAGMENT = "tag_sales_record_query_fragment";
    public static final String TAG_SALES_RECORD_DETAIL_FRAGMENT = "tag_sales_record_detail_fragment";

    private MiPhoneSalesRecordQueryFragment mSalesRecordSearchFragment;
    private MiPhoneSalesRecordDetailFragment mSalesRecordDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.miphone_sales_record_activity);
        // The query fragment is the first screen shown.
        showFragment(TAG_SALES_RECORD_QUERY_FRAGMENT, null, false);
        setShoppingBarEnable(false);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button ends this activity.
                finish();
            }
        });
    }


    @Override
    protected Fragment newFragmentByTag(String tag) {
        Fragment fragment = null;

        // TextUtils.equals accepts a null tag, and a null or unknown tag matches neither branch,
        // so the method returns null.
        if (TextUtils.equals(tag, TAG_SALES_RECORD_QUERY_FRAGMENT)) {
            // Each call creates a new instance and overwrites the field, so the field holds the
            // most recent one built.
            mSalesRecordSearchFragment = new MiPhoneSalesRecordQueryFragment();
            fragment = mSalesRecordSearchFragment;
        } else if (TextUtils.equals(tag, TAG_SALES_RECORD_DETAIL_FRAGMENT)) {
            mSalesRecordDetailFragment = new MiPhoneSalesRecordDetailFragment();
            fragment = mSalesRecordDetailFragment;
        }

        return fragment;
    }
}
