package com.xiaomi.chat.common.beans;

import java.io.Serializable;

/**
 * One message of a room's history: who sent it, when, and its content in XML form.
 */
public class ChatHistoryMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;

	private String from;

	private long time;

	private String content;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
