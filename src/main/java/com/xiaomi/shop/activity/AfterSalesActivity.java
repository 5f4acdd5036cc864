/*
 * Hosts the after-sale order list. On creation it inflates its layout and reads the launching
 * intent's action. Only when that action is the view-after-sale-order action does it show the
 * after-sale fragment and set the title. newFragmentByTag builds the fragment for that tag.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.OrderAfterSaleServiceFragment;

public class AfterSalesActivity extends BaseActivity {

    private String mAction;

    public static final String TAG_ORDER_AFTER_SALE = "tag_order_after_sale";
    private OrderAfterSaleServiceFragment mOrderAfterSaleServiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.after_sales_activity);
        // This must run before the action check because it is what fills mAction.
        handleIntent();
        if (TextUtils.equals(mAction, "com.xiaomi.shop.view_after_sale_order")) {
            showFragment(TAG_ORDER_AFTER_SALE, null, false);
            setTitle(R.string.account_after_sale_order);
        }
    }

    private void handleIntent() {
        Intent i = getIntent();
        mAction = i.getAction();
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Unknown tags return null, while the known tag also keeps the new fragment in
        // mOrderAfterSaleServiceFragment.
        Fragment f = null;
        if (TAG_ORDER_AFTER_SALE.equals(tag)) {
            mOrderAfterSaleServiceFragment = new OrderAfterSaleServiceFragment();
            f = mOrderAfterSaleServiceFragment;
        }
        return f;
    }
}
