/*
 * Adapts WeiboShareExecutor to IShareExecutor by building it from the given Context in the
 * constructor and forwarding each share call with shareType unchanged.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;

import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;

/**
 * 微博分享
 */
public class WeiboShare implements IShareExecutor {

    private WeiboShareExecutor mExecutor;

    public WeiboShare(Context context) {
        mExecutor = new WeiboShareExecutor(context);
    }

    @Override
    public void share(ShareContent content, int shareType) {
        // A null content is dropped here, so the wrapped executor never receives one.
        if (null == content) {
            return;
        }

        mExecutor.share(content, shareType);
    }
}
