package com.xiaomi.shop2.lifecycle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A fragment's lifecycle step: 1 create, 2 resume, 3 shown, 4 hidden, 5 pause, 6 destroy view,
 * 8 start, 9 stop. The fragment is held weakly.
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
