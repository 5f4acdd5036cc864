/*
 * Registers the downloader with RN by overriding only createModule, which returns a new RN module
 * instance on each call.
 */
package com.dorleno.ypddownloader.duplo.rn;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * RN 注册：下载与解压模块 YPDDownloaderModule
 */
public class YPDDownloaderPackage extends YPDReactPackage {

    @Override
    protected NativeModule createModule(@NonNull ReactApplicationContext reactContext) {
        return new YPDDownloaderModuleRN(reactContext);
    }
}
