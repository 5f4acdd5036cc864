/*
 * Share data in two groups, cx and h5, each holding one share item per channel, plus a check of
 * whether the data is usable. checkShareInfoValid tries the cx group first and then h5. In each
 * group, both the wechat friend item and the wechat moments item must be present and pass
 * checkValid. The weibo and qq items in h5 never affect the result.
 */
package com.xiaomi.view.type.model;

import android.text.TextUtils;

public class ShareInfo {
    public String log_code;
    public Share_CX cx;
    public Share_H5 h5;

    public static class Share_CX {
        public ShareItem wechat_friend;
        public ShareItem wechat_moments;
    }

    public static class Share_H5 {
        public ShareItem weibo;
        public ShareItem qq_friend;
        public ShareItem qq_moments;
        public ShareItem wechat_friend;
        public ShareItem wechat_moments;
    }

    public static class ShareItem {
        public String title;
        public String content;
        public String img_url;
        public String share_url;

        /**
         * An item counts as valid when at least one of its four strings is non-empty, so an item
         * with only a title passes, and one with all four null or empty fails.
         */
        public boolean checkValid() {
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(img_url) ||
                    !TextUtils.isEmpty(share_url)) {
                return true;
            }
            return false;
        }
    }

    public boolean checkShareInfoValid() {
        if (cx != null) {
            ShareItem cxWechatFriend = cx.wechat_friend;
            ShareItem cxWechatMoments = cx.wechat_moments;
            // an invalid cx config falls back to the h5 config
            if (cxWechatFriend != null && cxWechatMoments != null && cxWechatFriend.checkValid()
                    && cxWechatMoments.checkValid()) {
                return true;
            }
        }
        // Reached when cx is null or either cx item is missing or invalid. If h5 is null or lacks
        // either wechat item, the method returns false.
        if (h5 != null) {
            ShareItem h5WechatFriend = h5.wechat_friend;
            ShareItem h5WechatMoments = h5.wechat_moments;
            if (h5WechatFriend != null && h5WechatMoments != null) {
                return h5WechatFriend.checkValid() && h5WechatMoments.checkValid();
            }
        }
        return false;
    }
}
