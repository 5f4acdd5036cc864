/*
 * Connection result that extends CommonActionResult, so it also carries an action token, and adds
 * a chat service token and a newConnection flag.
 */
package com.xiaomi.chat.common.callresults;

public class ConnectionResult extends CommonActionResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive boolean, so it reads false unless set.
	 */
	private boolean newConnection;
	
	private String chatServiceToken;

	public boolean isNewConnection() {
		return newConnection;
	}

	public void setNewConnection(boolean newConnection) {
		this.newConnection = newConnection;
	}

	public String getChatServiceToken() {
		return chatServiceToken;
	}

	public void setChatServiceToken(String chatServiceToken) {
		this.chatServiceToken = chatServiceToken;
	}
}
