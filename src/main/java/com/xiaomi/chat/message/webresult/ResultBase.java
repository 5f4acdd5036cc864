package com.xiaomi.chat.message.webresult;

import java.io.Serializable;

/**
 * The base of a web result: its code and description.
 */
public abstract class ResultBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
