package com.xiaomi.shop.xmsf.account.ui;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.shop.R;

/**
 * Stand-in for the account SDK's registration screen: accounts can't be made here, so it says so
 * and goes back without a result.
 */
public class RegisterAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmsf_register);
        findViewById(R.id.xmsf_register_back).setOnClickListener(v -> finish());
    }
}
