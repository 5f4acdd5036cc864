package com.xiaomi.chat.message;

/**
 * The base class of every reply from the chat server. result is "ok" on success; a request that
 * gets no reply in time is answered locally with code -1 and result "error".
 */
public abstract class ResponseModel extends BasicModel {
	private int code;
	private String result;
	private String description;
	/**
	 * When the reply was received (ms), unless the reply carries its own time.
	 */
	private Long time = System.currentTimeMillis();

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getTime() {
		return time;
	}
}
