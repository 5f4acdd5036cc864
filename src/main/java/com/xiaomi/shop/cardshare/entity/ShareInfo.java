/*
 * Holds the share settings: one ShareItem per channel plus a share URL, with @JSONField mapping
 * three fields to other JSON key names.
 */
package com.xiaomi.shop.cardshare.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareInfo {
    /**
     * Starts null, unlike the three items below.
     */
    public ShareItem cx;

    @JSONField(name="wechat_friend")
    public ShareItem wx = new ShareItem();

    @JSONField(name="wechat_moments")
    public ShareItem wx_timeline = new ShareItem();

    @JSONField(name="weibo")
    public ShareItem wb = new ShareItem();

    public String share_url = "";
}
