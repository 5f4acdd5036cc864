package com.norlatix.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Which links of the cashier leave the web view for an app: any scheme but http(s), javascript,
 * about and data, when an app handles it.
 */
public class UrlResolver {
    public static boolean isOpenableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "javascript":
            case "about":
            case "data":
                return false;
            default:
                return true;
        }
    }

    /**
     * The activity that handles the intent, or null.
     */
    public static ResolveInfo checkIsOpenableIntent(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
