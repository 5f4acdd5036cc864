/*
 * Coupon screen that only sets its layout and hides the shopping bar.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;

import com.xiaomi.shop.R;

public class CouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.coupon_activity);
        setShoppingBarEnable(false);
    }

}
