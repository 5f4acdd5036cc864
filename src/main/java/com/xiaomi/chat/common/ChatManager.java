/*
 * Contract for a chat server client: connect with callbacks for connection state and server
 * events, disconnect, and request a temporary room.
 */
package com.xiaomi.chat.common;

import com.xiaomi.chat.common.beans.CommonDefine;
import com.xiaomi.chat.common.callresults.CreateTempRoomResult;
import com.xiaomi.chat.common.handlers.ICallResultHandler;
import com.xiaomi.chat.common.handlers.IConnectionHandler;
import com.xiaomi.chat.common.handlers.IEventHandler;

import java.util.Map;

public interface ChatManager {
    /**
     * 连接服务器
     * @param uri 服务器地址
     * @param ext 其他参数，如超时等
     * @param connectionHandler 服务器连接的回调接口
     * @param eventHandler 服务器通知事件的回调接口
     */
    public void connect(final String uri, final Map<String, Object> ext,
            final IConnectionHandler connectionHandler, final IEventHandler eventHandler);

    /**
     * 断开和服务器的连接
     */
    public void disconnect();


    /**
     * Asks for a temporary room owned by ownerId, whose lifetime rule is one of the DestroyType
     * values. Extra parameters go in ext, and the CreateTempRoomResult or error is delivered to
     * the handler.
     */
    public void creatTempRoom(String ownerId, String roomName, CommonDefine.DestroyType.Enum destroyType,
                              Map<String, Object> ext, ICallResultHandler<CreateTempRoomResult> handler);


}
