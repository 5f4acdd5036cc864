package com.xiaomi.shop2.share.entity;

/**
 * Share content whose parts are all empty until a subclass gives them; the mini-program name and
 * path are empty for everything but mini-program shares.
 */
public class SimpleShareContent extends ShareContent {
    @Override
    public int getShareWay() {
        return 0;
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getURL() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getMusicUrl() {
        return "";
    }

    public String getMiniProgramUserName() {
        return "";
    }

    public String getMiniProgramPath() {
        return "";
    }
}
