package com.xiaomi.chat4j;

import com.xiaomi.chat.message.ChatResult;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat.message.CreateResult;
import com.xiaomi.chat.message.Join;
import com.xiaomi.chat.message.JoinResult;
import com.xiaomi.chat.message.Listen;
import com.xiaomi.chat.message.ListenResult;
import com.xiaomi.chat.message.Quit;
import com.xiaomi.chat.message.QuitResult;
import com.xiaomi.chat.message.RequestModel;

/**
 * 异步客户端接口定义
 */
public interface AsyncChatClient {

	/**
	 * 创建群接口
	 * @param create
	 * @param handler
	 * @throws ChatClientException
	 */
	public void create(Create create, ResultHandler<CreateResult> handler) throws ChatClientException;

	/**
	 * 加入群接口
	 * @param join
	 * @param handler
	 * @throws ChatClientException
	 */
	public void join(Join join, ResultHandler<JoinResult> handler) throws ChatClientException;

	/**
	 * 监听接口
	 * @param listen
	 * @param handler
	 * @throws ChatClientException
	 */
	public void listen(Listen listen, ResultHandler<ListenResult> handler) throws ChatClientException;

	/**
	 * 聊天接口
	 * @param chat
	 * @param handler
	 * @throws ChatClientException
	 */
	public void chat(RequestModel chat, ResultHandler<ChatResult> handler) throws ChatClientException;

	/**
	 * 聊天接口
	 * @param requestId
	 * @param chat
	 * @param handler
	 * @throws ChatClientException
	 */
	public void chat(String requestId, RequestModel chat, ResultHandler<ChatResult> handler) throws ChatClientException;

	/**
	 * 退出接口
	 * @param quit
	 * @param handler
	 * @throws ChatClientException
	 */
	public void quit(Quit quit, ResultHandler<QuitResult> handler) throws ChatClientException;

	/**
	 * 关闭连接并停止重连
	 */
	public void closeConnect();

    /**
     * 增加监听器
     * @param listener
     */
    public void addListener(WebSocketListener listener);

    /**
     * 移除监听器
     * @param listener
     */
    public void removeListener(WebSocketListener listener);
}
