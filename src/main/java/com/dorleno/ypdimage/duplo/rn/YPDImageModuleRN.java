/*
 * RN module whose methods all forward to the YPDImageV2Manager singleton; only prefetch reports
 * back, through a YPDCallback wrapper, while the cache-clearing methods return nothing.
 */
package com.dorleno.ypdimage.duplo.rn;

import com.dorleno.ypdimage.YPDImage;
import com.dorleno.ypdimage.imgv2.YPDImageV2Manager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * RN 模块：图片预取到磁盘缓存、按 url 清除缓存、清空缓存
 */
public class YPDImageModuleRN extends ReactContextBaseJavaModule {

    public YPDImageModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return YPDImage.getInstance().getRNModuleName();
    }

    @ReactMethod
    public void prefetch(String url, Callback callback) {
        // An RN Callback may be invoked only once; both outcomes reply through this wrapper rather
        // than the raw callback.
        final YPDCallback once = new YPDCallback(callback);
        YPDImageV2Manager.getInstance().prefetchToCache(url, new YPDImageV2Manager.Callback() {
            @Override
            public void onSuccess() {
                // JS receives (success, message): true with an empty message, or false with the
                // manager's error text.
                once.invoke(true, "");
            }

            @Override
            public void onFailed(String errMsg) {
                once.invoke(false, errMsg);
            }
        });
    }

    @ReactMethod
    public void evictFromCache(String url) {
        YPDImageV2Manager.getInstance().evictFromCache(url);
    }

    @ReactMethod
    public void clearMemoryCaches() {
        YPDImageV2Manager.getInstance().clearMemoryCaches();
    }

    @ReactMethod
    public void clearCaches() {
        YPDImageV2Manager.getInstance().clearCaches();
    }
}
