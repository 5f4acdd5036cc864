/* Stand-in for the Weibo 3.x share SDK (no registry serves it): Weibo is never installed. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    /** No Weibo app answers here, so an intent never carries a share response. */
    default boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        return false;
    }

    boolean registerApp();

    boolean isWeiboAppInstalled();
}
