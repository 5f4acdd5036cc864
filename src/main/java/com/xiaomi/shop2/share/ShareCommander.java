/*
 * Routes each IShareCommand call to one of three executors with a fixed share type. WeChat friend,
 * Weibo and copy link use 0, and WeChat timeline uses 1. The constructor calls init, so the
 * executors exist before any share call.
 */
package com.xiaomi.shop2.share;

import android.content.Context;

import com.xiaomi.shop2.share.entity.ShareContent;
import com.xiaomi.shop2.share.wechat.WeChatShareExecutor;
import com.xiaomi.shop2.share.weibo.WeiboShareExecutor;

public class ShareCommander implements IShareCommand {

    private Context mContext;
    private ShareConfig mConfig;

    private IShareExecutor mWeChatExecutor;
    private IShareExecutor mWeiboExecutor;
    private IShareExecutor mCopyLinkExecutor;


    public ShareCommander(Context context) {
        init(context);
    }

    public void init(Context context) {
        // The WeChat and copy-link executors get the application context, while the Weibo executor
        // receives the context exactly as it was passed in.
        mContext = context.getApplicationContext();

        // The null checks make a repeated init keep the first executors instead of rebuilding
        // them, so only mContext changes on a second call.
        if (mWeChatExecutor == null) {
            mWeChatExecutor = new WeChatShareExecutor(mContext);
        }

        if (mWeiboExecutor == null) {
            mWeiboExecutor = new WeiboShareExecutor(context);
        }

        if (mCopyLinkExecutor == null) {
            mCopyLinkExecutor = new CopyLinkExecutor(mContext);
        }
    }

    @Override
    public void shareWechat(ShareContent content) {
        // 0: 微信好友
        mWeChatExecutor.share(content, 0);
    }

    @Override
    public void shareWechatTimeline(ShareContent content) {
        // 1: 朋友圈
        mWeChatExecutor.share(content, 1);
    }

    @Override
    public void shareWeibo(ShareContent content) {
        mWeiboExecutor.share(content, 0);
    }

    @Override
    public void copyLink(ShareContent content) {
        mCopyLinkExecutor.share(content, 0);
    }


    public void setConfig(ShareConfig config) {
        mConfig = config;
    }

    public ShareConfig getConfig() {
        return mConfig;
    }


}
