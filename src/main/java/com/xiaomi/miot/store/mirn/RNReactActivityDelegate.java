package com.xiaomi.miot.store.mirn;

import android.app.Activity;

import com.xiaomi.miot.store.manage.RNFragmentContainer;
import com.xiaomi.mirn.view.base.MiRNActivityDelegate;
import com.xiaomi.shop2.fragment.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * The React delegate of the store's page hosts: it also knows the page fragment the host shows,
 * so that on resume that page's instance becomes the current one and back goes to the page first.
 */
public class RNReactActivityDelegate extends MiRNActivityDelegate {
    private WeakReference<BaseFragment> mPlainFragment;

    public RNReactActivityDelegate(Activity activity) {
        super(activity);
    }

    public void setPlainFragment(BaseFragment fragment) {
        mPlainFragment = fragment == null ? null : new WeakReference<>(fragment);
    }

    private RNFragmentContainer getContainer() {
        BaseFragment fragment = mPlainFragment == null ? null : mPlainFragment.get();
        return fragment instanceof RNFragmentContainer ? (RNFragmentContainer) fragment : null;
    }

    @Override
    public void onResume() {
        RNFragmentContainer container = getContainer();
        if (container != null) {
            container.setCurrentAppNameAndModule();
        }
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        RNFragmentContainer container = getContainer();
        if (container != null && container.getFragment() != null && container.getFragment().onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }
}
