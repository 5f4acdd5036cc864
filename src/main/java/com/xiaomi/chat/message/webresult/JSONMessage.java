package com.xiaomi.chat.message.webresult;

/**
 * The response to the server JSON data.
 * 
 * 
 */
public class JSONMessage extends Message {
	
	/**
	 * Adds no fields; differs from TextMessage only by its class.
	 */
	private static final long serialVersionUID = 1L;

}
