/* Stand-in for the Weibo 3.x share SDK (no registry serves it): Weibo is never installed. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();
}
