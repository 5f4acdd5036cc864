package com.xiaomi.chat.common.callresults;

/**
 * Result of a ping: the tag the ping carried.
 */
public class PingResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;

	private long tag;

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

}
