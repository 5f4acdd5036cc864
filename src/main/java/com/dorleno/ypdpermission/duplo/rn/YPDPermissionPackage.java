/*
 * Registers the permission native module with React Native by returning YPDPermissionModuleRN,
 * built on the given React application context, from createModule.
 */
package com.dorleno.ypdpermission.duplo.rn;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * RN 注册：权限检查与申请模块
 */
public class YPDPermissionPackage extends YPDReactPackage {

    @Override
    protected NativeModule createModule(@NonNull ReactApplicationContext reactContext) {
        return new YPDPermissionModuleRN(reactContext);
    }
}
