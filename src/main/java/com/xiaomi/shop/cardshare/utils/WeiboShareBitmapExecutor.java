/*
 * Builds share text from a ShareContent and passes it, together with the bitmap, the URL and the
 * image URL, to a WeiboShareExecutor that each instance creates once in its constructor. The text
 * is the content and the URL joined by a space, with a fixed suffix appended whenever either one
 * is present.
 */
package com.xiaomi.shop.cardshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;

public class WeiboShareBitmapExecutor {

    private Context mContext;
    private WeiboShareExecutor mWeiboShareExecutor;

    public WeiboShareBitmapExecutor(Context context) {
        mContext = context;
        mWeiboShareExecutor = new WeiboShareExecutor(mContext);
    }

    /**
     * shareContent must not be null: getShareText accepts null, but getURL and getImageUrl are
     * then called on it directly.
     */
    public void share(Bitmap shareContentBp, ShareContent shareContent) {
        ShareContentWeibo shareContentWeibo = new ShareContentWeibo(getShareText(shareContent),shareContent.getURL(),shareContent.getImageUrl());
        mWeiboShareExecutor.share(shareContentBp,shareContentWeibo);
    }

    /**
     * Returns null instead of an empty string when both content and URL are empty. For example,
     * content "Hi" with URL "u" gives "Hi u" plus the suffix, and URL "u" alone gives "u" plus the
     * suffix.
     */
    private String getShareText(ShareContent shareContent) {
        if (shareContent == null) {
            return null;
        }
        StringBuilder shareText = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getContent())) {
            shareText.append(shareContent.getContent());
        }
        if (!TextUtils.isEmpty(shareContent.getURL())) {
            // The space is added only when content was appended first, so a URL on its own has no
            // leading space.
            shareText.append(shareText.length() > 0 ? " " : "").append(shareContent.getURL());
        }
        if (shareText.length() > 0) {
            shareText.append("@小米商城");
        }
        return shareText.length() > 0 ? shareText.toString() : null;
    }
}
