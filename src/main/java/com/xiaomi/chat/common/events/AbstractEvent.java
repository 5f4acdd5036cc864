package com.xiaomi.chat.common.events;

/**
 * The base of every server event: the time the server stamped on it.
 */
public abstract class AbstractEvent implements IEvent {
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
