package com.xiaomi.chat.common.callargs;

/**
 * Chat request: the message, in its XML form, under its id, sent with the room's action token.
 */
public class ChatArg extends CommonCallArg {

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

}
