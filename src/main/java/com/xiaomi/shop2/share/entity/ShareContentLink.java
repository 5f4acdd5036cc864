/*
 * Content that carries only a link URL; every other getter comes from SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

public class ShareContentLink extends SimpleShareContent {

    private String mUrl;

    public ShareContentLink(String url) {
        mUrl = url;
    }

    @Override
    public String getURL() {
        return mUrl;
    }
}
