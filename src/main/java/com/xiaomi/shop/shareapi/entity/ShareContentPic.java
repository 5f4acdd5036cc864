/*
 * Shares a single image by URL with share way 2; every other field keeps the SimpleShareContent
 * defaults.
 */
package com.xiaomi.shop.shareapi.entity;

public class ShareContentPic extends SimpleShareContent {

    private String mImageUrl;

    public ShareContentPic(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    @Override
    public int getShareWay() {
        return 2;
    }


    @Override
    public String getImageUrl() {
        return mImageUrl;
    }
}
