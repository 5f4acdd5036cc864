/*
 * Registers the pull-to-refresh view manager with React Native by returning a YPDRefreshManager
 * from createManager.
 */
package com.dorleno.ypdrefresh.duplo.rn;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.uimanager.ViewManager;

/**
 * RN 注册：下拉刷新组件 YPDRefresh
 */
public class YPDRefreshPackage extends YPDReactPackage {

    @Override
    protected ViewManager createManager() {
        return new YPDRefreshManager();
    }
}
