/*
 * Carries a picture to share either as an in-memory bitmap or as an image path, reported with
 * share way 7.
 */
package com.xiaomi.shop.shareapi.entity;

import android.graphics.Bitmap;

public class ShareContentBitmap extends SimpleShareContent {

    private String mImgPath;
    private Bitmap mBitmap;

    /**
     * Only the bitmap is set, so getImageUrl returns null; setBitmap can replace the bitmap later.
     */
    public ShareContentBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public ShareContentBitmap(String mImgPath) {
        this.mImgPath = mImgPath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public String getImageUrl() {
        return mImgPath;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getShareWay() {
        return 7;
    }
}
