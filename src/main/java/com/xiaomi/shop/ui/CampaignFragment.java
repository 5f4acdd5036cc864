/*
 * Supplies the campaign_fragment layout to BaseWebFragment and adds no other behaviour.
 */
package com.xiaomi.shop.ui;

import com.xiaomi.shop.R;

public class CampaignFragment extends BaseWebFragment {
    private static final String TAG = "CampaignFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.campaign_fragment;
    }
}
