/*
 * Opens the phone dialer for a number after checking that some activity can handle the dial
 * intent, and shows a toast instead when none can.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.xiaomi.shop2.ShopApp;

import java.util.List;

public class UiUtils {

    public static boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = ShopApp.instance.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * phone is parsed as given, so it must already be a URI such as a tel: one;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the dialer.
     */
    public static void callTel(Context context, String phone) {
        final String CALL_ACTION = android.content.Intent.ACTION_DIAL;
        Uri call = Uri.parse(phone);
        Intent intent = new Intent(CALL_ACTION, call);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isAvailable = isIntentAvailable(intent);
        if (isAvailable) {
            context.startActivity(intent);
        } else {
            ToastUtil.show("亲，您的设备不支持电话功能");
        }
    }
}
