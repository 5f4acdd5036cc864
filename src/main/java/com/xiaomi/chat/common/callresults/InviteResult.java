/*
 * Invite result that holds the room token from CommonOwnerResult plus an invite token.
 */
package com.xiaomi.chat.common.callresults;

public class InviteResult extends CommonOwnerResult {

	private static final long serialVersionUID = 1L;
	
	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}	
}
