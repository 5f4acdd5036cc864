package com.xiaomi.youpin.youpin_common.login;

/**
 * 账号管理接口
 */
public interface IYouPinAccountManager {

    /**
     * 异步方式来获取和验证ServiceToken
     * @param sid sid
     * @param serviceTokenCallback IServiceTokenCallback接口回调
     */
    void getServiceToken(String sid, IServiceTokenCallback serviceTokenCallback);

    /**
     * Reports whether an account is logged in; the implementation decides how.
     */
    boolean isLoginIn();

}
