/*
 * Gives a video view the lifecycle of the screen that hosts it. A view-less fragment is attached
 * to the host's fragment manager and forwards each of its own lifecycle callbacks to one listener.
 * getInstance reuses the fragment registered under TAG or adds a new one, so repeated calls on one
 * manager get the same fragment. The caller then sets the listener, and a later set replaces it.
 */
package com.xiaomi.shop.lib.video2.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A headless fragment added to the video's host that passes the host's lifecycle on to the video
 * view's listener; one per host, found again by its tag.
 */
public class MiVideoLifeCycleFragment extends Fragment implements MiVideoLifeCycleHelper.MiVideoLifeCyclerRequest {

    private static final String TAG = "com.xiaomi.shop.lib.video2.base.MiVideoLifeCycleFragment";

    private MiVideoLifeCycleHelper.MiVideoLifecycleListener mListener;

    /**
     * Uses the child fragment manager, so the helper follows this fragment's lifecycle rather than
     * the activity's; a null or unadded fragment has no host to follow and gets null.
     */
    static MiVideoLifeCycleHelper.MiVideoLifeCyclerRequest getInstance(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        return getInstance(fragment.getChildFragmentManager());
    }

    static MiVideoLifeCycleHelper.MiVideoLifeCyclerRequest getInstance(Activity activity) {
        // Only a FragmentActivity has the support manager this needs; a finishing activity gets
        // null, so no helper is added to a screen on its way out.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return null;
        }
        return getInstance(((FragmentActivity) activity).getSupportFragmentManager());
    }

    private static MiVideoLifeCycleFragment getInstance(FragmentManager fm) {
        Fragment found = fm.findFragmentByTag(TAG);
        if (found instanceof MiVideoLifeCycleFragment) {
            return (MiVideoLifeCycleFragment) found;
        }
        MiVideoLifeCycleFragment fragment = new MiVideoLifeCycleFragment();
        // The synchronous commit lets a call straight after find it by tag, and allowing state
        // loss lets the add go through after the host has saved its state.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void setLifecycleListener(MiVideoLifeCycleHelper.MiVideoLifecycleListener listener) {
        mListener = listener;
    }

    /**
     * When the host is already created, the commit in getInstance can run this before the caller
     * sets a listener, so that first call is not forwarded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener != null) {
            mListener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mListener != null) {
            mListener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener.onDestroy();
        }
    }
}
