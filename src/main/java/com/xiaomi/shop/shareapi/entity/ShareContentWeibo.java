/*
 * Holds text and a link for a share with way 3, plus either an image URL or a bitmap depending on
 * the constructor; the title stays the inherited empty string.
 */
package com.xiaomi.shop.shareapi.entity;

import android.graphics.Bitmap;

public class ShareContentWeibo extends SimpleShareContent {


    private String mContent;
    private String mUrl;
    private String mImageUrl;

    private Bitmap mBitmap;

    public ShareContentWeibo(String content, String url, String image) {
        this.mContent = content;
        this.mUrl = url;
        this.mImageUrl = image;
    }

    /**
     * Leaves the image URL null; the Weibo helper in the old package uses this form with an empty
     * link.
     */
    public ShareContentWeibo(String content,String url,Bitmap bitmap){
        this.mContent = content;
        this.mUrl = url;
        this.mBitmap = bitmap;
    }
    @Override
    public String getContent() {
        return mContent;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }


    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getShareWay() {
        return 3;
    }
}
