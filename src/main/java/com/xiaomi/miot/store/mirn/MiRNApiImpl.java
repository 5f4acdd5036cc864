package com.xiaomi.miot.store.mirn;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.miot.store.api.IMiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.manage.RNFragmentContainer;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.shop2.fragment.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * The store on the current (YRN v3) path: start-up and account go to MiRNAppStoreApiManager,
 * pages are RNFragments on the URL, the home tabs get MiRNManager's activity delegate.
 */
public class MiRNApiImpl implements IMiotStoreApi {

    @Override
    public void initial(RNStoreApiProvider storeApiProvider) {
        MiRNAppStoreApiManager.getInstance().initial(this, storeApiProvider);
    }

    @Override
    public Activity getActivity() {
        return MiRNAppStoreApiManager.getInstance().getActivity();
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * The RN page of the URL in a container fragment that hosts its RNFragment; a page shown as a
     * tab of the shop's main page (miShopFragment) is a root and ends above the bottom tabs. The
     * page runs in the shop's RN app, in the bundle (module) that serves the URL's path.
     */
    @Override
    public BaseFragment newMiotStoreFragment(String url, boolean miShopFragment) {
        RNFragmentContainer fragment = new RNFragmentContainer();
        Bundle args = new Bundle();
        args.putString(RNConfig.KEY_URL, url);
        args.putString("appName", RNConfig.APP_NAME);
        args.putString("module", MiRNAppStoreApiManager.getInstance().urlToRnModule(url));
        args.putBoolean("root", miShopFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IMiRNActivityDelegate newMiotStoreActivityDelegate(WeakReference<Activity> activity) {
        return MiRNManager.getInstance().newActivityDelegate(activity);
    }

    @Override
    public void updateAccount() {
        MiRNAppStoreApiManager.getInstance().updateAccount();
    }

    @Override
    public void updateJSBundler() {
        MiRNAppStoreApiManager.getInstance().updateJSBundle();
    }
}
