/*
 * InviteCondition whose category starts as INVITE_SEAT and can be replaced, paired with a queue
 * id.
 */
package com.xiaomi.chat.common.callargs;

public class InviteKefuCondition implements InviteCondition {
	
	/**
	 * Because of this initial value, getCategory returns a non-null value unless setCategory(null)
	 * is called.
	 */
	private String category = INVITE_SEAT;
	
	private String queueId;

	@Override
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}
}
