/*
 * Text-only content: it reports SHARE_WAY_TEXT and overrides only getContent, inheriting the rest
 * from SimpleShareContent.
 */
package com.xiaomi.shop2.share.entity;

import com.xiaomi.shop2.share.ShareConstants;

public class ShareContentText extends SimpleShareContent {

    private String mContent;

    public ShareContentText(String content) {
        mContent = content;
    }

    @Override
    public int getShareWay() {
        return ShareConstants.SHARE_WAY_TEXT;
    }

    @Override
    public String getContent() {
        return mContent;
    }
}
