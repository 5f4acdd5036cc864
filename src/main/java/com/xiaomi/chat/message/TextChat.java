package com.xiaomi.chat.message;

/**
 * This class represents a chat message sent to or received from the server.
 * 
 * 
 */
public class TextChat extends RequestModel{

	private static final long serialVersionUID = 1L;
	/**
	 * Typed as TextChatBody; stays null until setData is called.
	 */
	private TextChatBody data;
	
	public TextChatBody getData() {
		return data;
	}

	public void setData(TextChatBody data) {
		this.data = data;
	}

}
