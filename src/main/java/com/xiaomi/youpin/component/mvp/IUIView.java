/*
 * Hooks a page implements: its layout resource id, view setup and data loading.
 */
package com.xiaomi.youpin.component.mvp;

/**
 * 页面布局与初始化：BaseMVPFragment 首次创建视图时依次调用
 */
public interface IUIView {

    int getLayoutResId();

    void onInitViews();

    void onInitData();
}
