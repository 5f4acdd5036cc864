/*
 * Music share content holding all five fields. Unlike the other concrete types, it extends
 * ShareContent directly, so it implements every getter itself rather than inheriting any from
 * SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

import com.xiaomi.shop2.share.ShareConstants;

public class ShareContentMusic extends ShareContent {

    private String mTitle;
    private String mContent;
    private String mUrl;

    private String mImageUrl;
    private String mMusicUrl;

    /**
     * Values are stored as given with no null or format checks, and getShareWay always reports
     * SHARE_WAY_MUSIC whatever they hold.
     */
    public ShareContentMusic(String title, String content, String url, String imageUrl, String musicUrl) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImageUrl = imageUrl;
        mMusicUrl = musicUrl;
    }

    @Override
    public int getShareWay() {
        return ShareConstants.SHARE_WAY_MUSIC;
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
    public String getMusicUrl() {
        return mMusicUrl;
    }
}
