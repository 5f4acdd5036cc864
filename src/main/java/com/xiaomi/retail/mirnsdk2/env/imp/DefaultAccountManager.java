/*
 * Fallback account provider whose getUserId always returns the fixed id "default".
 */
package com.xiaomi.retail.mirnsdk2.env.imp;

import com.xiaomi.retail.mirnsdk2.env.IAccountManager;

/**
 * 默认账户管理
 */
public class DefaultAccountManager implements IAccountManager {

    @Override
    public String getUserId() {
        return "default";
    }
}
