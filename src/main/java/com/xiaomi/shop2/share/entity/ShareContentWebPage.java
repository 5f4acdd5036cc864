/*
 * Web page content with a title, description, link and image. ShareDialogHelper sends it for the
 * WeChat friend, timeline and copy-link items, and CopyLinkExecutor copies its URL.
 */
package com.xiaomi.shop2.share.entity;

import com.xiaomi.shop2.share.ShareConstants;

public class ShareContentWebPage extends SimpleShareContent {

    private String mTitle;
    private String mContent;
    private String mUrl;

    private String mImageUrl;

    /**
     * Arguments are stored unchecked; a null or empty url makes copy link show its empty-link
     * toast and return false.
     */
    public ShareContentWebPage(String title, String content, String url, String imageUrl) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImageUrl = imageUrl;
    }

    @Override
    public int getShareWay() {
        return ShareConstants.SHARE_WAY_WEBPAGE;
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

}
