package com.xiaomi.chat.loader;

import android.content.Context;

/**
 * The chat's image loader: the shop's loader (memory cache, three loading threads), reached
 * through ImageLoader.getInstance().
 */
public class ImageLoader extends com.xiaomi.shop.loader.ImageLoader {

    /** The shop's loader needs no context; getInstance() creates it on first use. */
    public static void init(Context context) {
        getInstance();
    }
}
