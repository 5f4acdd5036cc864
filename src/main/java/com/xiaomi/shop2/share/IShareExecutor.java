/*
 * Defines the single send operation that each share channel implements; ShareCommander passes 0 or
 * 1 as shareType.
 */
package com.xiaomi.shop2.share;

import com.xiaomi.shop2.share.entity.ShareContent;

public interface IShareExecutor {

    public void share(ShareContent shareContent ,int shareType);

}
