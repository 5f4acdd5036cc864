/*
 * Plugs the alert module into the base React package by returning a new YPDAlertUIModuleRN each
 * time the base class asks for a module.
 */
package com.dorleno.ypdalert.duplo.rn;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * RN 注册：JSON 描述的弹框模块 YPDAlertModule
 */
public class YPDAlertPackage extends YPDReactPackage {

    @Override
    protected NativeModule createModule(@NonNull ReactApplicationContext reactContext) {
        return new YPDAlertUIModuleRN(reactContext);
    }
}
