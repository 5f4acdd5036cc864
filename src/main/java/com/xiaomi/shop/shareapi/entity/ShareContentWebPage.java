/*
 * Holds a web page share with a title, text, link and image URL, all stored as given. It reports
 * share way 3, the same code that ShareContentCopyLink and ShareContentWeibo return. The music and
 * mini-program getters return the empty strings inherited from SimpleShareContent.
 */
package com.xiaomi.shop.shareapi.entity;

public class ShareContentWebPage extends SimpleShareContent {
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mImageUrl;

    public ShareContentWebPage(String title, String content, String url, String image) {
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = url;
        this.mImageUrl = image;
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
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int getShareWay() {
        return 3;
    }
}
