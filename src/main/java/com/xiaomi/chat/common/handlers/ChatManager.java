package com.xiaomi.chat.common.handlers;

import com.xiaomi.chat.common.beans.CommonDefine;
import com.xiaomi.chat.common.beans.IChatMessage;
import com.xiaomi.chat.common.callresults.ChatHistoryResult;
import com.xiaomi.chat.common.callresults.ChatResult;
import com.xiaomi.chat.common.callresults.CommonActionResult;
import com.xiaomi.chat.common.callresults.CommonOwnerResult;
import com.xiaomi.chat.common.callresults.ConsultationResult;
import com.xiaomi.chat.common.callresults.CreateTempRoomResult;
import com.xiaomi.chat.common.callresults.InviteResult;
import com.xiaomi.chat.common.callresults.JoinResult;
import com.xiaomi.chat.common.callresults.PingResult;
import com.xiaomi.chat.common.callresults.UserInfoResult;

import java.util.Map;

/**
 * 聊天管理器。
 * 提供绝大多数聊天功能和服务。
 */
public interface ChatManager {
    
    /**
     * 创建连接，最常用的创建连接方式
     * 
     * @param url 服务器地址
     * @param handler 自定义的事件处理实例。推荐使用AbstractEventHandler的实例
     * @param connectionHandler 自定义的连接控制实例
     */
    void connect(String url, Map<String, Object> ext, IConnectionHandler connectionHandler,IEventHandler handler);
    
    /**
     * 使用自定义的连接参数创建连接
     * 
     * @param url 服务器地址
     * @param connectionHandler 自定义的连接控制实例
     * @param argHolder 自定义的连接参数持有者，可以通过实现相关方法达到控制效果
     */
    void connect(String url, Map<String, Object> ext, IConnectionHandler connectionHandler, IConnectionArgHolder argHolder);
    
    /**
     * 关闭连接
     */
    void disconnect();
    
    /**
     * 发送创建临时房间请求
     * 
     * @param deviceId 客户设备的设备号
     * @param account 用户passport
     * @param destroyType 挂断类型。 即，通话结束后，聊天房间是否立即销毁，还是保留指定的一段时间
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void creatTempRoom(String deviceId, String account, CommonDefine.DestroyType.Enum destroyType, Map<String, Object> ext, ICallResultHandler<CreateTempRoomResult> handler);

    /**
     * 发送邀请请求。
     * 
     * @param roomToken 聊天房间token
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void invite(String roomToken, Map<String, Object> ext, ICallResultHandler<InviteResult> handler);

    /**
     * 发送ping消息。
     * 
     * @param from 客户端标识，由用户自定义。服务器不做验证，仅作记录，同时服务器会将该标识原样返回。 推荐(install_id : userId)
     * @param delay 距首次调用ping的间隔（单位：毫秒）。若小于等于0，默认为4分钟
     * @param interval 两次ping之间的间隔（单位：毫秒）。若小于等于0，默认为5秒
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void ping(String from, long delay, long interval, Map<String, Object> ext, ICallResultHandler<PingResult> handler);

    /**
     * 取消邀请（仅限聊天房间创建者）
     * 
     * @param roomToken 聊天房间token
     * @param inviteToken 要取消的邀请token
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void cancelInvite(String roomToken, String inviteToken, Map<String, Object> ext, ICallResultHandler<CommonOwnerResult> handler);

    /**
     * 邀请客服
     * 
     * @param roomToken 聊天房间token
     * @param account 客户的passport
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void inviteKefu(String roomToken, String account, Map<String, Object> ext, ICallResultHandler<InviteResult> handler);

    /**
     * 接受邀请，加入聊天房间
     * 
     * @param inviteToken 加入房间的凭证。可以是邀请的token，也可以使普通用户的token
     * @param account 客户端用户的passport
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void join(String inviteToken, String account, Map<String, Object> ext, ICallResultHandler<JoinResult> handler);

    /**
     * 发送聊天信息
     * 
     * @param actionToken 加入房间的凭证
     * @param account 客户端用户的passport
     * @param messageId 消息Id
     * @param chatMessage 要发送的消息
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void chat(String actionToken, String account, String messageId, IChatMessage chatMessage, Map<String, Object> ext, ICallResultHandler<ChatResult> handler);

    /**
     * 发送文本聊天信息
     * 
     * @param actionToken 加入房间的凭证
     * @param account 客户端用户的passport
     * @param messageId 消息Id
     * @param text 要发送的文本
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void sendTextMessage(String actionToken, String account, String messageId, String text, Map<String, Object> ext, ICallResultHandler<ChatResult> handler);

    /**
     * 退出房间
     * 
     * @param actionToken 加入房间的凭证
     * @param reason 退出原因
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void quit(String actionToken, CommonDefine.QuitReson.Enum reason, Map<String, Object> ext, ICallResultHandler<CommonActionResult> handler);

    /**
     * 踢出房间并销毁（仅限聊天房间创建者）
     * 
     * @param roomToken 聊天房间token
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void ownerQuit(String roomToken, Map<String, Object> ext, ICallResultHandler<CommonOwnerResult> handler);

    /**
     * 获取聊天记录
     * 
     * @param roomToken 聊天房间token
     * @param endTime 结束时间（1970年1月1日以来的毫秒数）
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void getChatHistory(String roomToken, long endTime, Map<String, Object> ext, ICallResultHandler<ChatHistoryResult> handler);

    /**
     * 获取申请列表，需要验证权限
     * 
     * @param account 用户passport
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void getConsultation(String account, Map<String, Object> ext, ICallResultHandler<ConsultationResult> handler);

    /**
     * 获取用户信息，需要验证权限
     * 
     * @param userId 用户passport
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 调用结果的事件监听器
     */
    void getUserInfo(String userId, Map<String, Object> ext, ICallResultHandler<UserInfoResult> handler);

    /**
     * 注册事件监听器
     * 
     * @param ext 保留参数，没有特殊要求可以传null
     * @param handler 自定义的事件处理实例。推荐使用AbstractEventHandler的实例
     */
    void subscribe(Map<String, Object> ext, IEventHandler handler);
}
