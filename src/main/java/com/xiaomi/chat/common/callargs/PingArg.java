/*
 * Ping argument with a sender string and a long tag. The tag is 0 and the sender is null until
 * they are set.
 */
package com.xiaomi.chat.common.callargs;

public class PingArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;

	private String from;
	
	private long tag;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}
}
