package com.xiaomi.shop2.lifecycle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A step of a fragment's life (method: 1 create, 2 start, 3 resume, 4 pause, 8 stop, 9 destroy, as
 * BaseFragment posts them), for the monitors; the fragment is held weakly.
 */
public class FragmentLifeCycleEvent {
    private final int mMethod;
    private final WeakReference<Fragment> mFragment;

    public FragmentLifeCycleEvent(int method, WeakReference<Fragment> fragment) {
        mMethod = method;
        mFragment = fragment;
    }

    public int getMethod() {
        return mMethod;
    }

    public Fragment getFragment() {
        return mFragment == null ? null : mFragment.get();
    }
}
