/*
 * Adapts three fixed strings to SimpleShareContent, so share code reads content, URL and image
 * through its getters.
 */
package com.xiaomi.shop.cardshare.mode;

import com.xiaomi.shop.shareapi.entity.SimpleShareContent;

public class ShareContentCard extends SimpleShareContent {
    private String mContent;
    private String mUrl;
    private String mImageUrl;

    public ShareContentCard(String mContent, String mUrl, String imageUrl) {
        this.mContent = mContent;
        this.mUrl = mUrl;
        this.mImageUrl = imageUrl;
    }

    @Override
    public String getContent() {
        return mContent;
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
     * Always reports share way 0; nothing in this class changes it.
     */
    @Override
    public int getShareWay() {
        return 0;
    }
}
