/*
 * Calls a presenter may make on its view: a destroyed check, footer and status views, the loading
 * dialog, and the hosting activity, which BasePresenter hands to the model as its context.
 */
package com.xiaomi.youpin.component.mvp;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.yp_ui.base.IFootView;
import com.xiaomi.yp_ui.base.IStatusView;

public interface IView {
    
    boolean isViewDestroyed();
    
    IFootView getFootView();
    
    IStatusView getStatusView();
    
    /**
     * 显示进度对话框
     */
    void showLoading();
    
    /**
     * 隐藏进度对话框
     */
    void dismissLoading();
    
    /**
     * 获取context
     *
     * @return context
     */
    FragmentActivity getActivity();
    
}
