/*
 * Reports whether WeChat and Weibo are installed, the first by a package manager lookup of its
 * package name and the second through the Weibo SDK.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;

public class AppUtils {


    /**
     * 检查微信是否安装
     */
    public static boolean isWXAppInstalled(Context context) {
        try {
            // A missing package throws NameNotFoundException, which becomes false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_META_DATA);
            if (info == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查微博是否安装
     */
    public static boolean isWeiboInstalled(Context context) {
        return WbSdk.isWbInstall(context);
    }
}
