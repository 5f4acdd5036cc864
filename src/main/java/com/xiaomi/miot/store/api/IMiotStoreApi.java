package com.xiaomi.miot.store.api;

import android.app.Activity;

import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.shop2.fragment.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * The RN store as the app sees it (MiotStoreApi.getInstance()): start-up with the app's
 * provider, RN page fragments, the delegate of RN tabs in the home activity, the account push
 * and the user agent of the store's requests.
 */
public interface IMiotStoreApi {

    void initial(RNStoreApiProvider storeApiProvider);

    /** The activity the store runs in now, or null. */
    Activity getActivity();

    String getUserAgent();

    /** A fragment showing the RN page of the URL (in the shop's own fragment type or the store's). */
    BaseFragment newMiotStoreFragment(String url, boolean miShopFragment);

    IMiRNActivityDelegate newMiotStoreActivityDelegate(WeakReference<Activity> activity);

    /** Tells the RN side the current login state. */
    void updateAccount();

    /** Checks the server for newer JS bundles. */
    void updateJSBundler();
}
