/*
 * Holds a music share: title, text, web page URL, cover image URL and a music URL, reported with
 * share way 4.
 */
package com.xiaomi.shop.shareapi.entity;

public class ShareContentMusic extends SimpleShareContent {

    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mImageUrl;
    private String mMusicUrl;

    /**
     * Stores all five values as given with no null checks, so any of them may come back null.
     */
    public ShareContentMusic(String title, String content, String webUrl, String imageUrl,
                             String musicUrl) {
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = webUrl;
        this.mImageUrl = imageUrl;
        this.mMusicUrl = musicUrl;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public String getMusicUrl() {
        return mMusicUrl;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Has no mini-program data; these return null, overriding the empty strings SimpleShareContent
     * would give.
     */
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
        return 4;
    }
}
