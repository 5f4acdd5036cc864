package com.xiaomi.chat.common.callresults;

/**
 * Result of a chat call: the id the server gave the message.
 */
public class ChatResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;

	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
