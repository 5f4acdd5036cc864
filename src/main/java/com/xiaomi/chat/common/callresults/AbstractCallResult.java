package com.xiaomi.chat.common.callresults;

/**
 * The base of every call result: the time the server stamped on it.
 */
public abstract class AbstractCallResult implements ICallResult {
	private static final long serialVersionUID = 1L;

	private String time;

	@Override
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
