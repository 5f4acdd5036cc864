package com.xiaomi.view.type.utils;

import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * Remembers which sinking gallery items were clicked, by item id.
 */
public class GalleryUtils {
    private static final String PREF_CLICKED = "home_gallery_clicked_";

    public static void saveClicked(HomeSectionItem item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        PreferenceUtil.setBooleanPref(ShopApp.instance, PREF_CLICKED + item.id, true);
    }

    /** The same for the other card set's items (view.type2), which carry no id: by product id. */
    public static void saveClickedByProductId(HomeSectionItem item) {
        if (item == null || TextUtils.isEmpty(item.mProductId)) {
            return;
        }
        PreferenceUtil.setBooleanPref(ShopApp.instance, PREF_CLICKED + item.mProductId, true);
    }

}
