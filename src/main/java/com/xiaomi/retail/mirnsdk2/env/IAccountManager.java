package com.xiaomi.retail.mirnsdk2.env;

/**
 * 接入方对MRN SDK 账号相关信息的定制
 */
public interface IAccountManager {

    /**
     * 接入方实现该方法,返回用户Id
     */
    String getUserId();
}
