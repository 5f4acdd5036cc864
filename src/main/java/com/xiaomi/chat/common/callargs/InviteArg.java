package com.xiaomi.chat.common.callargs;

/**
 * Invite request for a room: the conditions an invitee must meet, as a JSON string.
 */
public class InviteArg extends CommonOwnerCallArg {

	private static final long serialVersionUID = 1L;

	private String conditions;

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

}
