/*
 * Declares one entry point per share target (WeChat friend, WeChat timeline, Weibo and copy link),
 * each taking the content to send.
 */
package com.xiaomi.shop2.share;

import com.xiaomi.shop2.share.entity.ShareContent;

public interface IShareCommand {

    public void shareWechat(ShareContent content);

    public void shareWechatTimeline(ShareContent content);

    public void shareWeibo(ShareContent content);

    public void copyLink(ShareContent content);
}
