package com.xiaomi.chat.message;

import java.io.Serializable;

/**
 * The sender of a chat message: user id, session token and nickname.
 */
public class ResultFrom implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mId;
	private String token;
	private String nickName;

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmId() {
		return mId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}
}
