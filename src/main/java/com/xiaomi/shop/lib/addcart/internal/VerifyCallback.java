/*
 * Receives a verification outcome; VerifyFragment calls at most one method per result.
 */
package com.xiaomi.shop.lib.addcart.internal;

/**
 * 验证码结果回调
 */

public interface VerifyCallback {
    void onBigtapVCode(String vcode, String tsort);

    void onAddCartVCode(String vcode, String session_id);

    void onCancel();
}
