/*
 * Chat event with type id 30. Its content field holds a serialized ChatMessage: extract rebuilds
 * the message from that content, and from reads the sender out of the rebuilt message.
 */
package com.xiaomi.chat.common.events;

import com.xiaomi.chat.common.beans.ChatMessage;
import com.xiaomi.chat.common.beans.IChatMessage;

public class ChatEvent extends AbstractEvent {

	private static final long serialVersionUID = 1L;

	private String messageId;
	
	private String content;
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns null when content is null or empty, or when deserialize throws. In the failure case
	 * the stack trace is printed and the partly built message is discarded. The content is parsed
	 * again on every call.
	 */
	public IChatMessage extract() {
		ChatMessage chatMessage = null; 
		if(content != null && !content.isEmpty()) {
			chatMessage = new ChatMessage();
			try {
				chatMessage.deserialize(content);
			} catch (Exception e) {
				e.printStackTrace();
				chatMessage = null;
			}
		}
		return chatMessage;
	}
	
	/**
	 * Runs a full parse through extract on every call and yields null whenever extract does.
	 */
	public String from() {
		IChatMessage chatMessage = extract();
		return chatMessage == null ? null : chatMessage.getFrom();
	}

	@Override
	public int getTypeId() {
		return 30;
	}
}
