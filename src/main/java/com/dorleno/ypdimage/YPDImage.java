/*
 * Lazily created singleton giving the RN module and component names for the image feature, and
 * building a fresh YPDImageModuleRN on every call to createRNModuleInstance.
 */
package com.dorleno.ypdimage;

import com.dorleno.ypdimage.duplo.rn.YPDImageModuleRN;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * 图片组件：RN 模块（预取与缓存清理）与组件名
 */
public class YPDImage {
    private static final String ypdImageModule = "YPDImageModule";
    private static final String ypdImageComponent = "YPDImage";
    /**
     * volatile pairs with the double-checked lock in getInstance so other threads never see a
     * half-built object.
     */
    private static volatile YPDImage ypdImage;

    private YPDImage() {
    }

    public static YPDImage getInstance() {
        if (ypdImage == null) {
            synchronized (YPDImage.class) {
                if (ypdImage == null) {
                    ypdImage = new YPDImage();
                }
            }
        }
        return ypdImage;
    }

    public NativeModule createRNModuleInstance(ReactApplicationContext reactContext) {
        return new YPDImageModuleRN(reactContext);
    }

    public String getRNModuleName() {
        return ypdImageModule;
    }

    public String getRNComponentName() {
        return ypdImageComponent;
    }
}
