/*
 * Carries the fields for sharing a mini-program: title, text, a web URL, an image URL, the
 * mini-program path and its type, all reported with share way 5. Both constructors fill every
 * field and set the user name to the same fixed string, so callers cannot choose it. The two
 * constructors differ only in how the type is set, and no setters exist after construction.
 */
package com.xiaomi.shop.shareapi.entity;

public class ShareContentMiniProgram extends SimpleShareContent {


    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mImageUrl;
    private String mMiniUserName;
    private String mMiniPath;
    private int mMiniType;

    /**
     * mini-program
     *
     * @param title   title
     * @param content content
     * @param webUrl  webUrl
     * @param path    path
     */
    public ShareContentMiniProgram(String title, String content, String webUrl, String imageUrl, String path) {
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = webUrl;
        this.mImageUrl = imageUrl;
        this.mMiniPath = path;
        this.mMiniUserName = "YOUR_MINI_PROGRAM_USER_NAME";
        this.mMiniType = 0;
    }

    /**
     * mini-program
     *
     * @param title    title
     * @param content  content
     * @param webUrl   webUrl
     * @param path     path
     * @param miniType miniType
     */
    public ShareContentMiniProgram(String title, String content, String webUrl, String imageUrl, String path, int miniType) {
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = webUrl;
        this.mImageUrl = imageUrl;
        this.mMiniPath = path;
        this.mMiniUserName = "YOUR_MINI_PROGRAM_USER_NAME";
        this.mMiniType = miniType;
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

    /**
     * Always the constant set in the constructor, never a value from the caller.
     */
    @Override
    public String getMiniProgramUserName() {
        return mMiniUserName;
    }

    @Override
    public String getMiniProgramPath() {
        return mMiniPath;
    }

    @Override
    public int getMiniProgramType() {
        return mMiniType;
    }

    @Override
    public int getShareWay() {
        return 5;
    }
}
