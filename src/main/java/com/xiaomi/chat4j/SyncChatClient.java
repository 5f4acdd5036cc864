package com.xiaomi.chat4j;

import com.xiaomi.chat.message.Chat;
import com.xiaomi.chat.message.ChatResult;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat.message.CreateResult;
import com.xiaomi.chat.message.Join;
import com.xiaomi.chat.message.JoinResult;
import com.xiaomi.chat.message.Listen;
import com.xiaomi.chat.message.ListenResult;
import com.xiaomi.chat.message.Quit;
import com.xiaomi.chat.message.QuitResult;

/**
 * 同步客户端接口定义
 */
public interface SyncChatClient {

	/**
	 * 创建群接口
	 * @param create
	 * @return
	 * @throws ChatClientException
	 */
	public CreateResult create(Create create) throws ChatClientException;
	
	/**
	 * 加入群接口
	 * @param join
	 * @return
	 * @throws ChatClientException
	 */
	public JoinResult join(Join join) throws ChatClientException;
	
	/**
	 * 监听接口
	 * @param listen
	 * @return
	 * @throws ChatClientException
	 */
	public ListenResult listen(Listen listen) throws ChatClientException;

	/**
	 * 聊天接口
	 * @param chat
	 * @return
	 * @throws ChatClientException
	 */
	public ChatResult chat(Chat chat) throws ChatClientException;
	
	/**
	 * 退出接口
	 * @param quit
	 * @return
	 * @throws ChatClientException
	 */
	public QuitResult quit(Quit quit) throws ChatClientException;
	
}
