/*
 * Abstract MVP fragment that creates its presenter on attach, inflates its layout once and
 * forwards loading indicators to the host activity. The presenter is created and bound in onAttach
 * and unbound in onDetach, so it is tied to the attached period. Subclasses supply the presenter,
 * the layout id and the init hooks that run after the first inflation.
 */
package com.xiaomi.youpin.component.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.component.mvp.IPresenter;
import com.xiaomi.youpin.component.mvp.IUIView;
import com.xiaomi.youpin.component.mvp.IView;

public abstract class BaseMVPFragment<P extends IPresenter> extends BaseFragment implements IView, IUIView {

    protected P mPresenter;
    protected View mView;

    protected boolean isFragmentHidden = false;
    /**
     * Detach flag set by this class's onAttach and onDetach and read by its isViewDestroyed.
     */
    protected boolean isFragmentDetached;

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created on every attach; createPresenter may return null, and then
        // the view callbacks are skipped.
        mPresenter = createPresenter();
        isFragmentDetached = false;
        if (mPresenter != null) {
            mPresenter.onAttachView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentDetached = true;
        if (mPresenter != null) {
            mPresenter.onDetachView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and returned on later calls, so onInitViews and
        // onInitData run only after the first inflation.
        if (mView == null) {
            mView = inflater.inflate(getLayoutResId(), container, false);
            onInitViews();
            onInitData();
        }
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isFragmentHidden = hidden;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * The host activity must implement IView, or this cast fails; dismissLoading below has the
     * same requirement.
     */
    @Override
    public void showLoading() {
        ((IView) getActivity()).showLoading();
    }

    @Override
    public void dismissLoading() {
        ((IView) getActivity()).dismissLoading();
    }


    @Override
    public boolean isViewDestroyed() {
        // Same checks as the base class, but it reads the detach flag kept by this class.
        boolean isPreJudge = isFragmentDetached || getActivity() == null || getActivity().isFinishing();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPreJudge = isPreJudge || getActivity().isDestroyed();
        }
        return isPreJudge;
    }
}
