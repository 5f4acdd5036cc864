/*
 * Picture-only content: it reports SHARE_WAY_PIC and overrides just getImageUrl, leaving the other
 * getters to SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

import com.xiaomi.shop2.share.ShareConstants;

public class ShareContentPic extends SimpleShareContent {

    private String mImageUrl;

    public ShareContentPic(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public int getShareWay() {
        return ShareConstants.SHARE_WAY_PIC;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }
}
