/*
 * Wraps an activity as a Context that takes assets, resources, class loader and theme from the
 * application object instead of the activity, while every other call still goes to the wrapped
 * activity.
 */
package com.xiaomi.react.packages.modules.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.xiaomi.shop2.ShopApp;

/**
 * 包装 Activity，资源、Assets、ClassLoader 和主题均取自应用
 */
public class ReactActivityContext extends ContextWrapper {


    public ReactActivityContext(Activity base) {
        // Calls that are not overridden here, such as starting activities or getting system
        // services, are delegated to this activity.
        super(base);
    }

    @Override
    public AssetManager getAssets() {
        return ShopApp.instance.getAssets();
    }

    @Override
    public Resources getResources() {
        return ShopApp.instance.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        return ShopApp.instance.getClassLoader();
    }

    @Override
    public Resources.Theme getTheme() {
        return ShopApp.instance.getTheme();
    }
}
