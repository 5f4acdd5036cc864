/*
 * Turns each IShareCommand action into a call on one of four executors that init creates: WeChat,
 * Weibo, copy link and QQ. Each action fixes the request code it passes: 0 for WeChat chat, 1 for
 * WeChat timeline, 0 for Weibo, 1 for QQ, 2 for Qzone and 0 for copy link. The Weibo and QQ
 * executors are only created when the Context is an Activity. The Weibo and QQ/Qzone actions
 * therefore need the commander to have been initialised with an Activity. init only fills fields
 * that are still null, so calling it again keeps the existing executors.
 */
package com.xiaomi.shop.shareapi.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.xiaomi.shop.shareapi.channel.qq.QQShareExecutor;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;

/**
 * 封装分享命令类,执行分享操作 分享命令,每个Activity维持一个实例; 初始化时传入Activity,然后 用命令对象,隐藏执行分享动作的细节
 */
public class ShareCommander implements IShareCommand {

    /**
     * 微信分享
     */
    private IShareExecutor mWeChatExecutor;

    /**
     * 微博分享
     */
    private IShareExecutor mWeiboExecutor;

    /**
     * 复制链接
     */
    private IShareExecutor mCopyLinkExecutor;

    /**
     * QQ
     */
    private IShareExecutor mQQShareExecutor;

    /**
     * All executors that the context allows are created before the constructor returns.
     */
    public ShareCommander(Context context) {
        init(context);
    }

    /**
     * 初始化时,会根据不同的activity创建相应分享命令对象 <br>
     * 需要注意的Activity和三方分享执行动作之间解耦
     */
    public void init(Context context) {
        // Each null check keeps an existing executor, so a later init call with another context
        // replaces nothing and only adds what is still missing.
        if (mWeChatExecutor == null) {
            mWeChatExecutor = new WeChatShareExecutor(context);
        }
        if (mWeiboExecutor == null) {
            if (context instanceof android.app.Activity) {
                mWeiboExecutor = new WeiboShareExecutor(context);
            }
        }
        if (mCopyLinkExecutor == null) {
            // Holds the application context rather than the context passed in.
            mCopyLinkExecutor = new CopyLinkExecutor(context.getApplicationContext());
        }

        if (mQQShareExecutor == null) {
            if (context instanceof android.app.Activity) {
                mQQShareExecutor = new QQShareExecutor((Activity) context);
            }
        }
    }

    @Override
    public void shareWechat(ShareContent content) {
        // content must be non-null, because its share way is read for this log before sending.
        Log.e("WxLzk-shareApilib", "inShare&shareConstants" + content.getShareWay());
        // 0:会话
        mWeChatExecutor.share(content, 0);
    }

    @Override
    public void shareWechatTimeline(ShareContent content) {
        // 1:朋友圈
        mWeChatExecutor.share(content, 1);
    }

    /**
     * The cast holds because init only ever assigns a WeChatShareExecutor to this field.
     */
    @Override
    public void shareWechatTimeline(Bitmap bitmap, ShareContent content) {
        ((WeChatShareExecutor) mWeChatExecutor).share(bitmap, content, 1);
    }

    @Override
    public void shareWeibo(ShareContent content) {
        mWeiboExecutor.share(content, 0);
    }

    /**
     * The cast needs the Weibo executor to exist, which only happens when init received an
     * Activity.
     */
    @Override
    public void shareWeibo(Bitmap bitmap, ShareContent content) {
        ((WeiboShareExecutor) mWeiboExecutor).share(bitmap, content);
    }

    @Override
    public void shareQQ(ShareContent content) {
        Log.e("QQLzk-shareApilib", "inShare&shareConstants" + content.getShareWay());
        // Request code 1 here, while shareQZone passes 2 to the same QQ executor.
        mQQShareExecutor.share(content, 1);
    }

    @Override
    public void shareQZone(ShareContent content) {
        mQQShareExecutor.share(content, 2);
    }

    @Override
    public void copyLink(ShareContent shareContent) {
        // CopyLinkExecutor does not read the request code.
        mCopyLinkExecutor.share(shareContent, 0);
    }
}
