/*
 * Declares one share action per channel: WeChat chat, WeChat timeline, Weibo, QQ, Qzone and copy
 * link. The Bitmap overloads let the caller supply the image. ShareCommander implements each
 * action by handing the content to a channel executor with a fixed request code.
 */
package com.xiaomi.shop.shareapi.channel;

import android.graphics.Bitmap;

import com.xiaomi.shop.shareapi.entity.ShareContent;

/**
 * 分享命令接口 ,每个Activity 分别有实现一个 ShareCommander
 */
public interface IShareCommand {

    /**
     * 分享到微信
     */
    void shareWechat(ShareContent content);

    /**
     * 分享到朋友圈,使用传入的Bitmap作为分享图片
     */
    void shareWechatTimeline(Bitmap bitmap, ShareContent content);

    /**
     * 分享到朋友圈
     */
    void shareWechatTimeline(ShareContent content);

    /**
     * 分享到微博,使用传入的Bitmap作为分享图片
     */
    void shareWeibo(Bitmap bitmap, ShareContent content);

    /**
     * 分享到微博
     */
    void shareWeibo(ShareContent content);

    /**
     * 分享到QQ
     */
    void shareQQ(ShareContent content);

    /**
     * 分享至 Qzone
     */
    void shareQZone(ShareContent content);

    /**
     * Puts the content's link on the clipboard instead of sending it to another app.
     */
    void copyLink(ShareContent shareContent);
}
