package com.xiaomi.chat.message;

import java.io.Serializable;

/**
 * The receiver of a chat message: the agent's id.
 */
public class ResultTo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mId;

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmId() {
		return mId;
	}
}
