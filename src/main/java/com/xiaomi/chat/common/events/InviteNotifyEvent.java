/*
 * Invite event with type id 23 that adds conditions, account and target strings to the inherited
 * invite token.
 */
package com.xiaomi.chat.common.events;

public class InviteNotifyEvent extends AbstractInviteEvent {

	@Override
	public int getTypeId() {
		return 23;
	}

	private static final long serialVersionUID = 1L;
	
	/**
	 * Held as a single string; nothing in this class parses it into InviteCondition objects.
	 */
	private String conditions;
	
	private String account;
	
	private String target;

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
