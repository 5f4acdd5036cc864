/*
 * Plugs the banner into the base React package by returning a new YPDBannerManager for each
 * createManager call.
 */
package com.dorleno.ypdbanner.duplo.rn;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.uimanager.ViewManager;

/**
 * RN 注册：轮播组件
 */
public class YPDBannerPackage extends YPDReactPackage {

    @Override
    protected ViewManager createManager() {
        return new YPDBannerManager();
    }
}
