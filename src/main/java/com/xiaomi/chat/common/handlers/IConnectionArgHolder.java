/*
 * Supplies connection settings to the connect overload that takes it: whether to authenticate, the
 * previous passport and handshake argument, and a setter through which the new serviceToken is
 * handed back.
 */
package com.xiaomi.chat.common.handlers;

import com.xiaomi.chat.common.beans.XiaomiPassportBean;
import com.xiaomi.chat.common.callargs.CommonCallArg;

public interface IConnectionArgHolder {
    /**
     * true 表示验证键值，否则不验证
     */
    boolean isAuth();

    /**
     * 返回旧的passport
     */
    XiaomiPassportBean getPassportBean();

    /**
     * 返回之前保持的握手参数，根据userId和userName自动创建返回null
     */
    CommonCallArg getHandShakeArg();

    /**
     * 保存新的serviceToken
     */
    void setServiceToken(String serviceToken);
}
