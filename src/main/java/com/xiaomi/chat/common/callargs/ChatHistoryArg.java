package com.xiaomi.chat.common.callargs;

/**
 * History request: a room's messages sent before endTime.
 */
public class ChatHistoryArg extends CommonOwnerCallArg {

	private static final long serialVersionUID = 1L;

	private long endTime;

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
