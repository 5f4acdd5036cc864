/*
 * Hosts one WebFragment in an empty layout and hands it the launching intent's extras, unchanged,
 * as its arguments.
 */
package com.xiaomi.shop2.webview;

import android.os.Bundle;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.closeset.WebFragment;

public class WebActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the swap go through even after state was saved, though it
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
