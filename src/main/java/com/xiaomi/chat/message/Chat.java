package com.xiaomi.chat.message;

/**
 * This class represents a chat message sent to or received from the server.
 * 
 * 
 */
public class Chat extends RequestModel{

	/**
	 * Payload with from, to and type; stays null until setData is called.
	 */
	private static final long serialVersionUID = 1L;
	private ChatBody data;

	public void setData(ChatBody data) {
		this.data = data;
	}

	public ChatBody getData() {
		return data;
	}

}
