/*
 * Forwards the page lifecycle to the presenter a subclass supplies, so the presenter reacts to
 * view creation, resume, pause, activity results and destruction without touching the fragment
 * itself. Each callback runs the framework's own handling first, except onDestroy, which lets the
 * presenter release its work before the fragment tears down.
 */
package com.xiaomi.jr.mipay.codepay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.jr.mipay.codepay.presenter.Presenter;

/**
 * A code-pay page: hands its presenter the page's lifecycle and results.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Called from every lifecycle callback below, so it must return a non-null presenter from view
     * creation until destruction.
     */
    public abstract Presenter getPresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        getPresenter().onDestroy();
        super.onDestroy();
    }

    /**
     * Ends the hosting activity; does nothing once the fragment is detached and getActivity
     * returns null.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
