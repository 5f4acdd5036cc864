/*
 * Holds a link, an optional title and a flag read through mIsChangeShortUrl(). It extends
 * ShareContent directly rather than SimpleShareContent, so some getters return null instead of an
 * empty string.
 */
package com.xiaomi.shop.shareapi.entity;

import android.view.View;

public class ShareContentCopyLink extends ShareContent {

    private boolean mIsChangeShortUrl;

    /**
     * A bare URL gets an empty title and the flag false.
     */
    public ShareContentCopyLink(String mUrl) {
        this(mUrl,"",false);
    }

    public ShareContentCopyLink(String mUrl, String mTitle) {
        this(mUrl,mTitle,false);
    }

    public ShareContentCopyLink(String mUrl, String mTitle,boolean isChangeShortUrl) {
        this.mUrl = mUrl;
        this.mTitle = mTitle;
        this.mIsChangeShortUrl = isChangeShortUrl;
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    /**
     * The music and mini-program getters return null, while the content and image URL getters
     * return an empty string.
     */
    @Override
    public String getMusicUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getMiniProgramUserName() {
        return null;
    }

    @Override
    public String getMiniProgramPath() {
        return null;
    }

    @Override
    public int getShareWay() {
        return 3;
    }

    public boolean mIsChangeShortUrl() {
        return mIsChangeShortUrl;
    }

    @Override
    public View getLoadCardView() {
        return null;
    }

    private String mTitle;
    private String mUrl;


}
