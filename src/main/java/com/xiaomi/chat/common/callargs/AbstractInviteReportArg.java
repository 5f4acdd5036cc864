package com.xiaomi.chat.common.callargs;

/**
 * The base of an invitation report: the invitation it reports on.
 */
public abstract class AbstractInviteReportArg extends CommonCallArg {
	private static final long serialVersionUID = 1L;

	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}
}
