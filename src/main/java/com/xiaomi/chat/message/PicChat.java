package com.xiaomi.chat.message;

/**
 * This class represents a chat picture message sent to or received from the server.
 * 
 * 
 */
public class PicChat extends RequestModel{

	private static final long serialVersionUID = 1L;
	/**
	 * Typed as PicChatBody, so getData exposes the picture without a cast.
	 */
	private PicChatBody data;
	
	public PicChatBody getData() {
		return data;
	}

	public void setData(PicChatBody data) {
		this.data = data;
	}

}
