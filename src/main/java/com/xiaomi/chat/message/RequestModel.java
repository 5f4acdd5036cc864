package com.xiaomi.chat.message;

import java.io.Serializable;

/**
 * The base class of every request body sent to the chat server: the session token and the app id.
 */
public abstract class RequestModel extends BasicModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String token;
	private String appId;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
