/*
 * Abstract base for invite events that adds an invite token to AbstractEvent; the invite
 * subclasses each return their own type id.
 */
package com.xiaomi.chat.common.events;

public abstract class AbstractInviteEvent extends AbstractEvent {

	private static final long serialVersionUID = 1L;
	
	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}
}
