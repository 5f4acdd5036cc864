package com.xiaomi.shop.shareapi.channel;

import com.xiaomi.shop.shareapi.entity.ShareContent;

/**
 * Each channel reads requestCode in its own way. The WeChat executor uses it as the share scene.
 */
public interface IShareExecutor {
    /**
     * 分享实现接口
     * @param content 分享内容
     * @param requestCode 分享范围/类型
     */
    void share(ShareContent content, int requestCode);
}
