package com.xiaomi.shop2.share.wechat;

import android.content.Context;
import android.view.View;

import com.xiaomi.shop2.share.IShareExecutor;
import com.xiaomi.shop2.share.entity.ShareContent;
import com.xiaomi.shop2.share.entity.SimpleShareContent;

/**
 * The host's WeChat channel: hands the content, as the shop's share content, to the shop's WeChat
 * executor; shareType 0 shares to a friend, 1 to the timeline (WeChat's scenes).
 */
public class WeChatShareExecutor implements IShareExecutor {

    private final com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor mExecutor;

    public WeChatShareExecutor(Context context) {
        mExecutor = new com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor(context);
    }

    @Override
    public void share(final ShareContent content, int shareType) {
        mExecutor.share(new com.xiaomi.shop.shareapi.entity.ShareContent() {
            public String getTitle() { return content.getTitle(); }
            public String getContent() { return content.getContent(); }
            public String getURL() { return content.getURL(); }
            public String getMusicUrl() { return content.getMusicUrl(); }
            public String getImageUrl() { return content.getImageUrl(); }
            public String getMiniProgramUserName() {
                return content instanceof SimpleShareContent ? ((SimpleShareContent) content).getMiniProgramUserName() : null;
            }
            public String getMiniProgramPath() {
                return content instanceof SimpleShareContent ? ((SimpleShareContent) content).getMiniProgramPath() : null;
            }
            public int getShareWay() { return content.getShareWay(); }
            public View getLoadCardView() { return null; }
        }, shareType);
    }
}
