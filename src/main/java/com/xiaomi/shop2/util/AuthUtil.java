/*
 * Sends the user's authorization choice to another app's content provider through
 * ContentResolver.call, with one method for the OAID grant and one for the user-id grant. The
 * reply's updateResult flag is only logged. Any exception is printed and recorded as a stat event,
 * and the caller gets no result either way.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.mobilestats.StatService;

public class AuthUtil {

    public static void updateOAIDAuth(Context context, boolean isAuthorize) {
        Uri uri_miuiMessage = Uri.parse("content://com.miui.personalassistant.maml.expand.local.data");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAuthorize", isAuthorize);
        try {
            // The provider method name picks which grant is updated, and isAuthorize travels in
            // the extras bundle; a missing updateResult key reads as false.
            Bundle updateResult = context.getContentResolver().call(uri_miuiMessage, "updateOAIDAuth", "", bundle);
            if (updateResult != null) {
                boolean result = updateResult.getBoolean("updateResult", false);
                android.util.Log.d("test", "---updateResult:" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatService.onEvent(context, "privacy authority failed", "是否隐私授权给负一屏失败");
        }
    }


    public static void updateUserIdAuth(Context context, boolean isAuthorize) {
        Uri uri_miuiMessage = Uri.parse("content://com.miui.personalassistant.maml.expand.local.data");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAuthorize", isAuthorize);
        try {
            // Same call as updateOAIDAuth, with a different provider method name and stat event.
            Bundle updateResult = context.getContentResolver().call(uri_miuiMessage, "updateUserIdAuth", "", bundle);
            if (updateResult != null) {
                boolean result = updateResult.getBoolean("updateResult", false);
                android.util.Log.d("test", "---updateResult:" + result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            StatService.onEvent(context, "login authority failed", "是否登录授权给负一屏失败");
        }

    }
}
