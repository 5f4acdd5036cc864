/*
 * Registers the card's RN pieces through YPDReactPackage's two factory hooks: createModule returns
 * the card UI module and createManager returns the view manager, each newly built on every call.
 */
package com.dorleno.ypdcard.duplo.rn;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

/**
 * RN 注册：商品卡片模块 YPDProductCardModule 与卡片组件
 */
public class YPDCardViewPackage extends YPDReactPackage {

    @Override
    protected NativeModule createModule(@NonNull ReactApplicationContext reactContext) {
        return new YPDCardViewUIModuleRN(reactContext);
    }

    @Override
    protected ViewManager createManager() {
        return new YPDCardViewManager();
    }
}
