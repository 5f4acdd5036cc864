/*
 * Shares plain text with share way 1; the title, URLs and mini-program data stay empty strings
 * from SimpleShareContent.
 */
package com.xiaomi.shop.shareapi.entity;

public class ShareContentText extends SimpleShareContent {

    private String mContent;

    public ShareContentText(String content) {
        this.mContent = content;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public int getShareWay() {
        return 1;
    }
}
