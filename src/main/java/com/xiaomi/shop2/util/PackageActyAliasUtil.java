/*
 * Turns the share-receiver activity's manifest component on or off through the package manager;
 * the one-argument form enables it.
 */
package com.xiaomi.shop2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 相册分享入口：系统分享面板里的"小米商城"（ShareImageReceiverActivity）随用户是否同意隐私协议开关。
 */
public class PackageActyAliasUtil {
    /**
     * Resolved inside the calling context's own package.
     */
    private static final String ALBUM_SHARING_ACTIVITY = "com.xiaomi.shop.activity.ShareImageReceiverActivity";

    public static void setAlbumSharingButton(Context context) {
        setAlbumSharingButton(context, true);
    }

    public static void setAlbumSharingButton(Context context, boolean enable) {
        ComponentName component = new ComponentName(context.getPackageName(), ALBUM_SHARING_ACTIVITY);
        int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            // DONT_KILL_APP applies the change without stopping the running app; failures, such as
            // an unknown component, are only logged.
            context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.e("PackageActyAliasUtil", e);
        }
    }
}
