/*
 * Response that carries one responseId string, which stays null until setResponseId is called.
 */
package com.xiaomi.chat.message;

/**
 * The response to {@link Chat}.
 * 
 * 
 */
public class ChatResult extends ResponseModel {
	
	private String responseId;
	
	public void setResponseId(String responseId) {
		this.responseId = responseId;		
	}
	public String getResponseId() {
		return responseId;
	}

}
