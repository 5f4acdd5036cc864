/*
 * Single callback for the phone-account step that passes no arguments or result.
 */
package com.xiaomi.shop2.Listener;

/**
 * 当前登录后回调执行
 */
public interface GetPhoneAccountListener {
    void onGetPhoneAccount();
}
