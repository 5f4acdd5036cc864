/*
 * Warms Glide's memory and disk caches for an image URL so a later load of the same URL can be
 * served without waiting for the network.
 */
package com.xiaomi.youpin.common.util;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiaomi.youpin.common.BaseCommonHelper;

public class ImageCacheUtil {
    public static  void prefetchToBitmapCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, and
        // preload() fetches without any target view; empty or null URLs are skipped above.
        Glide.with(BaseCommonHelper.getAppContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

}
