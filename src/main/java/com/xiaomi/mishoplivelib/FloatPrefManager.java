/*
 * Static helpers: the float window's showing state comes straight from FloatWindow, and the last
 * floated video path is stored in the app's string preferences under one key.
 */
package com.xiaomi.mishoplivelib;

import com.xiaomi.shop.floatwindow.FloatWindow;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

public class FloatPrefManager {

    public static  boolean isEnterPIPMode(){
        return FloatWindow.get() != null && FloatWindow.get().isShowing();
    }

    public static void setPIPModeUrl(String videoUrl){
        PreferenceUtil.setStringPref(ShopApp.instance,"PIPModeUrl",videoUrl);
    }

    private static final String PIP_MODE_URL = "PIPModeUrl";

    public static String getPIPModeUrl(){
        // Returns an empty string when nothing has been saved.
        return PreferenceUtil.getStringPref(ShopApp.instance,"PIPModeUrl","");
    }
}
