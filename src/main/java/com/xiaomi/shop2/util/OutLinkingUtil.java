package com.xiaomi.shop2.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;

/**
 * Opens a link outside the app (web page in the browser, tel: in the dialer, another app's
 * scheme); a link that nothing on the device handles is dropped.
 */
public class OutLinkingUtil {
    private static final String TAG = "OutLinkingUtil";
    private static final OutLinkingUtil sInstance = new OutLinkingUtil();

    public static OutLinkingUtil getInstance() {
        return sInstance;
    }

    /** True when the link was handed to an activity. */
    public boolean OpenUrl(String url) {
        if (TextUtils.isEmpty(url) || ShopApp.instance == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ShopApp.instance.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + url);
            return false;
        }
    }
}
