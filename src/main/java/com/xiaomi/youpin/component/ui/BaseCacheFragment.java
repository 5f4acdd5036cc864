/*
 * Fragment base that returns the same root view from onCreateView while a weak reference still
 * holds it. As a result, setupView runs once per inflated view, while setupAways runs on every
 * onViewCreated.
 */
package com.xiaomi.youpin.component.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 添加了View缓存机制。防止View初始化重复设置参数
 */
public abstract class BaseCacheFragment extends BaseFragment {

    /**
     * Held weakly. The view is inflated on the first onCreateView, and later calls return it,
     * or inflate it again once it has been collected.
     */
    protected WeakReference<View> mRootView;

    boolean mIsViewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = mRootView == null ? null : mRootView.get();
        if (root == null) {
            // A fresh inflation, either the first one or one after collection, resets the flag so
            // setupView runs on the new view.
            root = onCreateView(inflater, savedInstanceState);
            mRootView = new WeakReference<>(root);
            mIsViewCreated = false;
        }
        return root;
    }

    public abstract View onCreateView(LayoutInflater inflater, @Nullable Bundle savedInstanceState);

    protected void setupAways(View root) {
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAways(view);
        // For example, a second onCreateView that returns the cached root leaves the flag true, so
        // only setupAways runs.
        if (mIsViewCreated) {
            return;
        }
        mIsViewCreated = true;
        setupView(view);
    }

    protected abstract void setupView(View root);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
