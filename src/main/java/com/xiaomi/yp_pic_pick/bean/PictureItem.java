/*
 * Holds one picture's Uri, fixed at construction and not checked for null.
 */
package com.xiaomi.yp_pic_pick.bean;

import android.net.Uri;

/**
 * 相册里的一张图片
 */
public class PictureItem {

    private final Uri mUri;

    public PictureItem(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
