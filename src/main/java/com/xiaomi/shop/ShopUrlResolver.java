package com.xiaomi.shop;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop.activity.CampaignActivity;

/**
 * Opens a link handed to the legacy home screen (ACTION_VIEW): a web link in the app's campaign
 * page; other links are not the home screen's to open (the smallest version it needs).
 */
public class ShopUrlResolver {

    /** True when the link was opened. */
    public static boolean parse(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            CampaignActivity.startActivityStandard(context, url);
            return true;
        }
        return false;
    }
}
