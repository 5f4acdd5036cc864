package com.xiaomi.chat.message.webresult;

/**
 * The response to the server text data.
 * 
 * 
 */
public class TextMessage extends Message {
	
	/**
	 * Adds no fields; differs from JSONMessage only by its class.
	 */
	private static final long serialVersionUID = 1L;

}
