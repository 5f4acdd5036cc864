/*
 * Cancel argument that holds the room token inherited from CommonOwnerCallArg plus an invite
 * token.
 */
package com.xiaomi.chat.common.callargs;

public class InviteCancelArg extends CommonOwnerCallArg {

	private static final long serialVersionUID = 1L;
	
	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}
}
