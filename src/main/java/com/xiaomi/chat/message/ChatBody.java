/*
 * Serializable holder for a chat message body: a sender, a receiver and a type string. Each field
 * starts as null and is filled only through its setter, with no checks.
 */
package com.xiaomi.chat.message;

import java.io.Serializable;

/**
 * The body of the chat message.
 * 
 * 
 */
public class ChatBody implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResultFrom from;
	private ResultTo to;
	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setFrom(ResultFrom from) {
		this.from = from;
	}

	public ResultFrom getFrom() {
		return from;
	}

	public void setTo(ResultTo to) {
		this.to = to;
	}

	public ResultTo getTo() {
		return to;
	}
}
