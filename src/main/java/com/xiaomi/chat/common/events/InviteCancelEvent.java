/*
 * Invite event with type id 24 that adds a target string; InviteCleanEvent extends it and
 * overrides only the type id.
 */
package com.xiaomi.chat.common.events;

public class InviteCancelEvent extends AbstractInviteEvent {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeId() {
		return 24;
	}
	
	private String target;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
