/*
 * Routes taps on home theme items to MiHomeThemeItemClick. Topic items pass straight through, and
 * plain theme items are first copied into a WelcomeMihomeThemeItem.
 */
package com.xiaomi.shop.util;

import android.content.Context;

import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.HomeThemeTopicItem;
import com.xiaomi.shop.model.WelcomeMihomeThemeItem;

/** Taps on the legacy home's pictures, led where their open type says (see MiHomeThemeItemClick). */
public class HomeThemeItemClick {

    public static void performItemClick(Context context, HomeThemeTopicItem data) {
        MiHomeThemeItemClick.performItemClick(context, data);
    }

    public static void performItemClick(Context context, HomeThemeItem data) {
        // Only the link, open type, product id and image URL are copied over; every other field
        // keeps what the constructor gives it.
        WelcomeMihomeThemeItem item = new WelcomeMihomeThemeItem();
        item.mLinkUrl = data.mLinkUrl;
        item.mOpenType = data.mOpenType;
        item.mProductId = data.mProductId;
        item.mImageUrl = data.mImageUrl;
        MiHomeThemeItemClick.performItemClick(context, item);
    }
}
