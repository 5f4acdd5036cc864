package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.ui.TVAddressAddFragment;

/**
 * Address screens of the checkout (add, TV add, edit, choose), by the intent's action: each shows
 * the address form (TVAddressAddFragment, the one address screen there is), which adds an address
 * (or edits the one the edit action's extras name) through ShopIntentService and is told the
 * outcome here; the address fragments tell it when the list must reload and leave through
 * onBackPressed(boolean).
 */
public class AddressActivity extends BaseActivity {
    private static final String TAG_ADDRESS = "address";

    private boolean mAddressListReload;
    private ShopIntentServiceAction mAddAction;
    private ShopIntentServiceAction mEditAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.empty_activity);
        setShoppingBarEnable(false);
        setTitle(R.string.address_activity_title);
        mAddAction = new ShopIntentServiceAction("com.xiaomi.shop.add_address", this);
        mEditAction = new ShopIntentServiceAction("com.xiaomi.shop.edit_address", this);
        ShopIntentService.registerAction(mAddAction);
        ShopIntentService.registerAction(mEditAction);
        // only the edit action brings an address to edit; the others start from an empty form
        boolean edit = "com.xiaomi.shop.edit_address".equals(getIntent().getAction());
        showFragment(TAG_ADDRESS, edit ? getIntent().getExtras() : null, false);
    }

    @Override
    protected void onDestroy() {
        ShopIntentService.unregisterAction(mAddAction);
        ShopIntentService.unregisterAction(mEditAction);
        super.onDestroy();
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        TVAddressAddFragment fragment = new TVAddressAddFragment();
        fragment.setAction(getIntent().getAction());
        return fragment;
    }

    @Override
    public void onServiceCompleted(String action, Intent callbackIntent) {
        super.onServiceCompleted(action, callbackIntent);
        TVAddressAddFragment form = (TVAddressAddFragment) getSupportFragmentManager().findFragmentByTag(TAG_ADDRESS);
        if (form == null) {
            return;
        }
        int result = callbackIntent.getIntExtra("com.xiaomi.shop.extra_del_address_result", 6);
        String message = callbackIntent.getStringExtra("com.xiaomi.shop.extra_del_address_result_msg");
        int code = callbackIntent.getIntExtra("com.xiaomi.shop.extra_address_result_code", 0);
        if ("com.xiaomi.shop.add_address".equals(action)) {
            form.addAddressComplete(result, message, code,
                    callbackIntent.getStringExtra("com.xiaomi.shop.extra_add_address_new_id"));
        } else if ("com.xiaomi.shop.edit_address".equals(action)) {
            form.editAddressComplete(result, message, code);
        }
    }

    public void setAddressListReload(boolean reload) {
        mAddressListReload = reload;
    }

    public boolean isAddressListReload() {
        return mAddressListReload;
    }

    /** Leaves the form; the form first asks whether to drop what was typed unless force is set. */
    @Override
    public void onBackPressed() {
        TVAddressAddFragment form = (TVAddressAddFragment) getSupportFragmentManager().findFragmentByTag(TAG_ADDRESS);
        if (form == null || form.getView() == null || !form.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Leaves the shown fragment; without asking first when force is set. */
    public void onBackPressed(boolean force) {
        if (force) {
            super.onBackPressed();
        } else {
            onBackPressed();
        }
    }
}
