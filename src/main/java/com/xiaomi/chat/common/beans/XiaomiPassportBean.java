package com.xiaomi.chat.common.beans;

import java.io.Serializable;

/**
 * The signed-in account the chat server authenticates: the user id and its service token.
 */
public class XiaomiPassportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String serviceToken;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceToken() {
		return serviceToken;
	}

	public void setServiceToken(String serviceToken) {
		this.serviceToken = serviceToken;
	}
}
