/*
 * Builds share text from a ShareContent by joining the content and the URL with a space, with no
 * suffix. It passes that text, the bitmap, the URL and the image URL to a WeiboShareExecutor
 * created once per instance.
 */
package com.xiaomi.shop.cardshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;

public class WeiboShareBitmapExecutorWithoutSuffix {

    private Context mContext;
    private WeiboShareExecutor mWeiboShareExecutor;

    public WeiboShareBitmapExecutorWithoutSuffix(Context context) {
        mContext = context;
        mWeiboShareExecutor = new WeiboShareExecutor(mContext);
    }

    /**
     * shareContent must be non-null: the null check in getShareText does not protect the getURL
     * and getImageUrl calls here.
     */
    public void share(Bitmap shareContentBp, ShareContent shareContent) {
        ShareContentWeibo shareContentWeibo = new ShareContentWeibo(getShareText(shareContent),shareContent.getURL(),shareContent.getImageUrl());
        mWeiboShareExecutor.share(shareContentBp,shareContentWeibo);
    }

    /**
     * Null input, or empty content and URL, yields null. For example, content "Hi" with URL "u"
     * yields "Hi u".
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
            // The separator is written only if content is already present, which avoids a leading
            // space.
            shareText.append(shareText.length() > 0 ? " " : "").append(shareContent.getURL());
        }
        return shareText.length() > 0 ? shareText.toString() : null;
    }
}
