/*
 * Not generic: success delivers the token as a String, and failure delivers an int code and a
 * message.
 */
package com.xiaomi.youpin.youpin_common.login;

/**
 * IYouPinAccountManager.getServiceToken 的结果回调
 */
public interface IServiceTokenCallback {

    void onSuccess(String serviceToken);

    void onFailure(int code, String message);
}
