/*
 * Share payload for a mini program: the constructor stores the five given strings, and the
 * overridden getters return them unchanged to code that works with SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

public class ShareContentMiniProgram extends SimpleShareContent {
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mImageUrl;
    private String mMiniPath;
    private String mMiniUserName;

    public ShareContentMiniProgram(String title, String content, String url, String imageUrl, String miniPath) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImageUrl = imageUrl;
        mMiniPath = miniPath;
        // The user name is not a constructor argument, so every instance carries this same fixed
        // string whatever values are passed in.
        mMiniUserName = "YOUR_MINI_PROGRAM_USERNAME";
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
    public String getMiniProgramPath() {
        return mMiniPath;
    }

    @Override
    public String getMiniProgramUserName() {
        return mMiniUserName;
    }

    @Override
    public int getShareWay() {
        // Returns the fixed code 5 for every instance, regardless of the constructor arguments.
        return 5;
    }
}
