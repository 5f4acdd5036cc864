package com.xiaomi.shop.activity;

import android.os.Bundle;

/**
 * Address screens of the checkout (add, TV add, edit, choose), by the intent's action; the
 * address fragments tell it when the list must reload and leave through onBackPressed(boolean).
 */
public class AddressActivity extends BaseActivity {
    private boolean mAddressListReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getAction());
    }

    public void setAddressListReload(boolean reload) {
        mAddressListReload = reload;
    }

    public boolean isAddressListReload() {
        return mAddressListReload;
    }

    /** Leaves the shown fragment; without asking first when force is set. */
    public void onBackPressed(boolean force) {
        onBackPressed();
    }
}
