/*
 * Join result that holds the action token from CommonActionResult plus an invite token.
 */
package com.xiaomi.chat.common.callresults;

public class JoinResult extends CommonActionResult {

	private static final long serialVersionUID = 1L;

	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}
}
