/* Stand-in for the Weibo 3.x share SDK (no registry serves it): Weibo is never installed. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    /** No Weibo app answers here, so an intent never carries a share response. */
    default boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        return false;
    }

    boolean registerApp();

    /** No Weibo app is there to take a share. */
    default boolean isWeiboAppSupportAPI() {
        return false;
    }

    /** Nothing receives the request. */
    default boolean sendRequest(android.app.Activity activity, BaseRequest request) {
        return false;
    }

    boolean isWeiboAppInstalled();
}
