package com.xiaomi.miot.store.common;

import android.app.Activity;

import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.OldRNAppStoreApiManager;
import com.xiaomi.miot.store.mirn.MiRNApiImpl;

/**
 * The store when YRN v3 is off: start-up, activity and account go to the older container's
 * OldRNAppStoreApiManager; pages and the home tabs' delegate are the same as on the current path.
 */
public class MiotStoreApiImpl extends MiRNApiImpl {

    @Override
    public void initial(RNStoreApiProvider storeApiProvider) {
        OldRNAppStoreApiManager.getInstance().initial(this, storeApiProvider);
    }

    @Override
    public Activity getActivity() {
        return OldRNAppStoreApiManager.getInstance().getActivity();
    }

    @Override
    public void updateAccount() {
        OldRNAppStoreApiManager.getInstance().updateAccount();
    }
}
