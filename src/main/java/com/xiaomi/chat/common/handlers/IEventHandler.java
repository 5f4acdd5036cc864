package com.xiaomi.chat.common.handlers;

import com.xiaomi.chat.common.beans.CommonDefine;

/**
 * Event监听器
 */
public interface IEventHandler extends CommonDefine.EventType{

    /**
     * 接收到服务器的消息时回调
     * 
     * @param src 接受的数据
     */
    boolean onMessage(String src) throws Exception;

    /**
     * 异常回调
     * 
     * @param error 异常信息
     */
    void onError(ErrorResult error);
}
