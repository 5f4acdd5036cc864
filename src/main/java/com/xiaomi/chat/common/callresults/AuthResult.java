/*
 * Authentication result that adds a chat service token to AbstractCallResult; the token stays null
 * until its setter is called.
 */
package com.xiaomi.chat.common.callresults;

public class AuthResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;
	
	private String chatServiceToken;

	public String getChatServiceToken() {
		return chatServiceToken;
	}

	public void setChatServiceToken(String chatServiceToken) {
		this.chatServiceToken = chatServiceToken;
	}	
}
