/*
 * Weibo content with text, link and image but no title field, so getTitle and getMusicUrl fall
 * through to SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

import com.xiaomi.shop2.share.ShareConstants;

public class ShareContentWeibo extends SimpleShareContent{

    private String mContent;
    private String mUrl;
    private String mImageUrl;
    public ShareContentWeibo(String content, String url, String imageUrl) {
        mContent = content;
        mUrl = url;
        mImageUrl = imageUrl;
    }

    @Override
    public int getShareWay() {
        // Reports the web page way, the same code that ShareContentWebPage returns.
        return ShareConstants.SHARE_WAY_WEBPAGE;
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
}
