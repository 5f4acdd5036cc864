/*
 * Callback run after the cookies have been set.
 */
package com.xiaomi.youpin.cookie;

/**
 * Cookie设置结束之后的回调
 */
public interface CookieCallback {
    void onCookieSetFinished();
}
